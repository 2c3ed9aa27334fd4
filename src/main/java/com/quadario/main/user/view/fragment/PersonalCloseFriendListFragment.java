/*
 * Shows a vertical pull-to-refresh list of close friends for the host user given in the arguments,
 * filling BaseRefreshListFragment's hooks with its layout, adapter, status view and view model.
 * provideViewModel reads hostId and isSelf from the arguments before it builds an activity-scoped
 * view model. Each loaded page goes to the base class, and first or pull-to-refresh pages are also
 * passed to the hosting PersonalCenterActivity. Tapping an item logs an analytics event and opens
 * that user's profile.
 */
package com.quadario.main.user.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.user.view.activity.PersonalCenterActivity;
import com.quadario.main.user.view.adapter.CloseFriendListAdapter;
import com.quadario.main.user.viewmodel.CloseFriendListViewModel;
import com.quadario.main.user.viewmodel.factory.CloseFriendListViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.List;

public class PersonalCloseFriendListFragment extends BaseRefreshListFragment {

    /**
     * Bundle keys written by newInstance and read back in initViewModel.
     */
    public  static final String hostIdArg = "hostid";
    public  static final String isSelfArg = "isSelf";
    private String hostId = "";
    private boolean isSelf = false;

    @Override
    public void onListLoaded(BaseListModel model) {
        // The cast relies on this fragment's view model emitting only CloseFriendListModel pages.
        CloseFriendListModel closeFriendListModel = (CloseFriendListModel) model;
        onCloseFriendsLoaded(closeFriendListModel);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return newAdapter();
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return initViewModel();
    }

    public static PersonalCloseFriendListFragment newInstance(String hostId, boolean isSelf) {
        PersonalCloseFriendListFragment fragment = new PersonalCloseFriendListFragment();
        Bundle args = new Bundle();
        args.putString(hostIdArg, hostId);
        args.putBoolean(isSelfArg, isSelf);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only refreshLayout is checked, and recyclerView is used as if it exists whenever
     * refreshLayout does; the list jumps to the first row, then a refresh starts after a 100 ms
     * delay.
     */
    public void scrollToTop() {
        if (refreshLayout != null) {
            recyclerView.scrollToPosition(0);
            refreshLayout.autoRefresh(100);
        }
    }

    @Override
    public void initView(View view) {
        super.initView(view);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HashMap hashMap = new HashMap<String, String>();
                // position indexes the adapter's data list directly to pick the tapped friend's
                // uid for both the event and the profile route.
                List<CloseFriendListModel.CloseFriendModel> data = adapter.getData();
                hashMap.put("fromSource", "24");
                hashMap.put("targetUserID", data.get(position).uid);
                FirebaseStatistics.onEventWithParams("enterTargetProfilePage", hashMap);
                Router.openProfile(data.get(position).uid);
            }
        });
    }

    public void onCloseFriendsLoaded(CloseFriendListModel closeFriendModels) {
        // The base class handles the page before the activity check, so the list still updates
        // when the fragment has already been detached.
        super.onListLoaded(closeFriendModels);
        if (getActivity() == null) return;
        // Pages from load-more are not forwarded, so the activity sees only the first page of each
        // initial load, retry or refresh; the cast requires the host to be PersonalCenterActivity.
        if (closeFriendModels.event == LoadEvent.EVENT_PULL_TO_REFRESH || closeFriendModels.event == LoadEvent.EVENT_LOAD_INIT_OR_RETRY) {
            ((PersonalCenterActivity) getActivity()).onCloseFriendLoaded(closeFriendModels);
        }
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    /**
     * Left empty, so this fragment adds no work of its own on first load.
     */
    @Override
    protected void onFirstLoad() {

    }

    protected CloseFriendListAdapter newAdapter() {
        CloseFriendListAdapter adapter = new CloseFriendListAdapter(this);
        return adapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    protected CloseFriendListViewModel initViewModel() {
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance or this throws.
        hostId = getArguments().getString(hostIdArg);
        isSelf = getArguments().getBoolean(isSelfArg);
        return createViewModel();
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.intimacy_list_no_data), R.drawable.ic_no_intimacy);
        }
        // Clearing the adapter data keeps stale rows from showing alongside the empty state.
        adapter.setNewData(null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_common_list;
    }

    public CloseFriendListViewModel createViewModel() {
        // Scoped to the activity, so the factory's hostId and isSelf are used only when the
        // activity has no CloseFriendListViewModel yet, and later calls in the same activity get
        // that same instance.
        return ViewModelProviders.of(getActivity(), new CloseFriendListViewModelFactory(getActivity().getApplication(), hostId, isSelf)).get(CloseFriendListViewModel.class);
    }

}
