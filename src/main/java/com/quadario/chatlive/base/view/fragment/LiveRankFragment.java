/*
 * Shows one rank list for an anchor, with the rank type and anchor id taken from the fragment
 * arguments. The base list fragment loads data through a RankListFragmentViewModel that a factory
 * builds from those two values. It reports each result to onListLoaded, which forwards it to
 * updateRank. updateRank also publishes initial and refreshed results to an activity-scoped
 * RankDialogViewModel, where other parts of the same activity can read them. Whether the logged-in
 * user is the anchor decides which empty view is used and whether rows open a profile.
 */
package com.quadario.chatlive.base.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.base.view.RankHelper;
import com.quadario.main.live.view.adapter.LiveRankListAdapter;
import com.quadario.chatlive.base.viewmodel.RankListFragmentViewModel;
import com.quadario.chatlive.base.viewmodel.ViewModelFactory;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.stream.RankItemInfo;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.viewmodel.RankDialogViewModel;
import com.quadario.libuikit.BaseListFragment;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

public class LiveRankFragment extends BaseListFragment<RankListFragmentViewModel, RankModel> {

    public static final String ARG_ANCHOR_ID = "anchorid";
    public static final String ARG_RANK_TYPE = "rank_type";
    private String rankType;
    private String anchorId;
    private UserInfo userInfo;

    /**
     * Scoped to the activity, and separate from the base class's list view model, which this field
     * shadows; onReload reaches that one through super.viewModel.
     */
    private RankDialogViewModel viewModel;

    @Override
    protected RankListFragmentViewModel provideViewModel() {
        return getListViewModel();
    }

    @Override
    public void onListLoaded(RankModel result) {
        updateRank(result);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both arguments must be read before the list view model is requested, because
        // obtainViewModel passes them to ViewModelFactory.
        rankType = getArguments().getString(ARG_RANK_TYPE);
        anchorId = getArguments().getString(ARG_ANCHOR_ID);
        initViewModel();
        super.onCreate(savedInstanceState);
    }

    private void initViewModel() {
        viewModel = ViewModelProviders.of(getActivity()).get(RankDialogViewModel.class);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new LiveRankListAdapter(R.layout.pl_live_item_rank,rankType);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
    }

    @Override
    protected StatusView createStatusView() {
        return null;
    }


    protected RankListFragmentViewModel getListViewModel() {
        return obtainViewModel(this);
    }

    public RankListFragmentViewModel obtainViewModel(Fragment fragment) {
        RankListFragmentViewModel model = ViewModelProviders.of(fragment, new ViewModelFactory(getActivity().getApplication(), rankType, anchorId)).get(RankListFragmentViewModel.class);
        return model;
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        userInfo = DataBus.getInstance().getUserInfo().getValue();
        // The anchor, or anyone viewing a rank that is not special, gets ll_no_rank; other viewers
        // of a special rank get ll_no_rank2. initView must run before showEmptyView or hideEmpty,
        // since both use this view.
        if (anchorId.equals(userInfo.uid) || !RankHelper.isSpecialRank(rankType)) {
            emptyView = rootView.findViewById(R.id.ll_no_rank);
        } else {
            emptyView = rootView.findViewById(R.id.ll_no_rank2);
        }

        // Rows open the contributor's profile only for viewers other than the anchor; on the
        // anchor's own list, rows do not respond to clicks.
        if (!anchorId.equals(userInfo.uid)) {
            adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

                @Override
                public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                    RankItemInfo contributeUser = (RankItemInfo) baseQuickAdapter.getData().get(position);
                    Router.openProfile(contributeUser.uinfo.uid);
                }
            });
        }
    }

    private View emptyView;

    public void updateRank(RankModel result) {
        super.onListLoaded(result);
        // Only init/retry and pull-to-refresh results reach the shared rankData; results from
        // other events still update the list through super.onListLoaded.
        if((LoadEvent.EVENT_LOAD_INIT_OR_RETRY == result.event || result.event == LoadEvent.EVENT_PULL_TO_REFRESH)
                && result != null && null != result.data) {
            viewModel.rankData.setValue(result);
        }
    }

    /**
     * Left empty and does not call super, so the base class's load-more handling does not run for
     * this list.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_live_fragment_rank;
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void hideEmpty() {
        super.hideEmpty();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void onReload() {
        // After the base reload, the list view model is asked again for an init/retry load.
        super.onReload();
        RankListFragmentViewModel rankListFragmentViewModel = super.viewModel;
        rankListFragmentViewModel.loadData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }
}
