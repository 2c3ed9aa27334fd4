/*
 * A two-column grid of honey-chat users for one region, built on BaseIntervalRefreshListFragment
 * with a HoneyChatViewModel scoped to this fragment. The region from the arguments becomes the
 * view model's keyword, and the all-regions label maps to an empty keyword. Tapping an item opens
 * the user's live room if they are live, and their profile otherwise. The adapter's confirm
 * callback triggers a refresh, and several lifecycle overrides only call through to the base
 * class.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libuikit.BaseIntervalRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.util.FriendGridSpacingItemDecoration;
import com.quadario.main.discover.view.adapter.HoneyChatListAdapter;
import com.quadario.main.discover.view.layout.HoneyChatFilterView;
import com.quadario.main.discover.viewmodel.HoneyChatViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;


public class HoneyChatFragment extends BaseIntervalRefreshListFragment {

    /**
     * Holds the region read from the arguments in initRegion.
     */
    private String region;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }


    public static HoneyChatFragment newInstance(String region) {
        HoneyChatFragment fragment = new HoneyChatFragment();
        Bundle bundle = new Bundle();
        // The region is stored under "region", the key initRegion reads.
        bundle.putString("region", region);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_honey_chat_list;
    }

    @Override
    protected void onFirstLoad() {
        super.onFirstLoad();
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        // The same spacing decoration as the friend grid: 2 columns with 5dp gaps.
        recyclerView.addItemDecoration(new FriendGridSpacingItemDecoration(
                2,
                UiUtils.dp2px(getActivity(), 5f),
                true, adapter));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's data list, which excludes headers.
                HoneyChatModel.Item item = (HoneyChatModel.Item) adapter.getData().get(position);
                if (item != null && !TextUtils.isEmpty(item.uid)) {
                    // Liveness comes from the item's uinfo. A live user opens the live room with
                    // source "14".
                    if (item.uinfo.isLiving()) {
                        Router.openLiveRoom(item.uid, "", "14");
                    } else {
                        Router.openProfile(item.uid);
                    }
                }
            }
        });
        // Runs after the base setup, since it writes to the inherited viewModel.
        initRegion();
    }

    private void initRegion() {
        Bundle arguments = getArguments();
        // A missing key defaults to "ALL". A region equal to HoneyChatFilterView.ALL_LABEL sets an
        // empty keyword, and any other region is used as the keyword itself.
        region = arguments.getString("region", "ALL");
        if (HoneyChatFilterView.ALL_LABEL.equals(region)) {
            ((HoneyChatViewModel) viewModel).setKeyword("");
        } else {
            ((HoneyChatViewModel) viewModel).setKeyword(region);
        }
    }


    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // The adapter gets the activity and a confirm listener that reloads the list through
        // refresh().
        return new HoneyChatListAdapter(R.layout.zj_libmain_adapter_honey_chat_1, getActivity(), new HoneyChatListAdapter.OnConfirmListener() {
            @Override
            public void onConfirm() {
                refresh();
            }
        });
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getContext(), 2);
    }

    protected HoneyChatViewModel createViewModel() {
        // ViewModelProviders.of(this) ties the model to this fragment, so it is reused for the
        // fragment's lifetime.
        return ViewModelProviders.of(this).get(HoneyChatViewModel.class);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        super.onRefresh(refreshLayout);
    }

    @Override
    public void onListLoaded(BaseListModel list) {
        // Loads for this fragment are treated as HoneyChatModel before the base handling runs.
        onModelLoaded((HoneyChatModel) list);
    }

    public void onModelLoaded(HoneyChatModel list) {
        super.onListLoaded(list);
    }

    @Override
    public void showEmptyView() {
        if (statusView != null) {
            // The status view is checked for null before the honey-chat empty message and icon are
            // shown.
            statusView.showEmpty(getResources().getString(R.string.honey_chat_no_data), R.drawable.honey_chat_empty_icon);
        }
        // The adapter data is cleared even without a status view.
        adapter.setNewData(null);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
