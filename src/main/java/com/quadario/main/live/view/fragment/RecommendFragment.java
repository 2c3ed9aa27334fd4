/*
 * Shows recommended live entries in a two-column grid with a search header row, backed by a
 * RecommendListViewModel from the default provider. startLoad is left empty, so this class issues
 * no load of its own at start, and scrollToTop triggers a delayed pull-to-refresh. Tapping an
 * entry opens the party screen for party entries, or the live room when a uid is present. After an
 * init or retry load the grid jumps to adapter position 2.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.live.RecommendListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.activity.SearchUserAndHistoryActivity;
import com.quadario.main.live.view.adapter.RecommendListAdapter;
import com.quadario.main.live.viewmodel.RecommendListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


public class RecommendFragment extends BaseIntervalRefreshListFragment {
    /**
     * Kept in a field because handleRecommendList needs scrollToPositionWithOffset, which the base
     * type does not expose.
     */
    private GridLayoutManager layoutManager;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    @Override
    protected void startLoad() {
        //do nothing
    }

    public static RecommendFragment newInstance() {
        RecommendFragment fragment = new RecommendFragment();
        // An empty Bundle is set so that getArguments is not null.
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void scrollToTop() {
        // The null check skips the call when the views are not set up yet. Otherwise it scrolls to
        // the first item and starts a refresh after a 100 ms delay.
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RecommendListAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        // A grid with 2 spans. The same instance is stored and returned so the field and the
        // RecyclerView share it.
        layoutManager = new GridLayoutManager(getActivity(), 2);
        return layoutManager;
    }

    protected RecommendListViewModel createViewModel() {
        return obtainViewModel(this);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getContext());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_recommend_list;
    }

    @Override
    public void initView(final View view) {
        super.initView(view);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        // Inflated with no parent. A tap on the header opens the user search screen.
        View searchHeader = View.inflate(getContext(), R.layout.zj_libmain_layout_header_search, null);
        searchHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchUserAndHistoryActivity.start(getActivity());
            }
        });
        // Adds the header only when the adapter has none, so calling initView again on the same
        // adapter does not stack a second search header.
        if (adapter != null && adapter.getHeaderLayoutCount() == 0) {
            adapter.addHeaderView(searchHeader);
        }
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecommendListModel.RecommendModel item = (RecommendListModel.RecommendModel) adapter.getData().get(position);
                if (item == null) {
                    return;
                }
                // The constant is on the left, so a null type falls through to the live-room
                // branch instead of throwing.
                if ("party".equals(item.type)){
                    Router.openParty();
                } else {
                    // Entries with an empty or null uid are ignored. Otherwise the pull address
                    // and the source value "2" go to the router.
                    if (!TextUtils.isEmpty(item.uid)) {
                        Router.openLiveRoom(item.uid, item.pull_addr, "2");
                    }
                }

            }
        });
    }

    @Override
    public void onListLoaded(BaseListModel model) {
        // The cast expects the view model to deliver a RecommendListModel.
        handleRecommendList((RecommendListModel) model);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    public static RecommendListViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(RecommendListViewModel.class);
    }

    public void handleRecommendList(RecommendListModel model) {
        // Calls the base handling first so the data is in the adapter before the scroll below.
        super.onListLoaded(model);
        if (model.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            // Only for init or retry loads, not for later loads. It puts adapter position 2 at the
            // top with no offset; this position count includes the header row at 0.
            layoutManager.scrollToPositionWithOffset(2, 0);
        }
    }

    @Override
    public void showEmptyView() {
        // The null check covers a status view that was never created; either way the list is still
        // cleared below.
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        // In BaseQuickAdapter, null is replaced by an empty list, so the grid shows no stale
        // items.
        adapter.setNewData(null);
    }
}
