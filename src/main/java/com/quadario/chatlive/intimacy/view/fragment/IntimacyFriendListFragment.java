/*
 * Refreshable vertical list of intimacy friends, built on BaseRefreshListFragment, whose hooks
 * supply the layout, refresh layout, recycler view, layout manager, adapter, status view and view
 * model. Rows are drawn by IntimacyListAdapter from the IntimacyViewModel scoped to the host
 * activity. A child click on a row logs a profile-entry event with source 21 and opens that
 * friend's profile. An empty result shows a no-data message and clears the rows.
 */
package com.quadario.chatlive.intimacy.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.intimacy.adapter.IntimacyListAdapter;
import com.quadario.chatlive.intimacy.viewmodel.IntimacyViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;

public class IntimacyFriendListFragment extends BaseRefreshListFragment {
    public static IntimacyFriendListFragment newInstance() {
        Bundle bundle = new Bundle();
        IntimacyFriendListFragment fragment = new IntimacyFriendListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        // Reads rootView, so it only works after the layout from getLayoutId is inflated; both
        // sf_layout and rv_recycler live in that layout.
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        IntimacyListAdapter intimacyListAdapter = new IntimacyListAdapter();
        intimacyListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes adapter.getData(); a null entry is skipped, so no event is
                // logged and no profile opens.
                CloseFriendListModel.CloseFriendModel closeFriendModel = (CloseFriendListModel.CloseFriendModel) adapter.getData().get(position);
                if (closeFriendModel != null) {
                    HashMap<String, String> fbMap = new HashMap<>();
                    fbMap.put("fromSource", "21");
                    // The adapter's own riv_icon listener logs source 22 instead, so this source
                    // 21 event comes from the ll_info area.
                    fbMap.put("targetUserID", closeFriendModel.uid);
                    FirebaseStatistics.onEventWithParams("enterTargetProfilePage", fbMap);
                    Router.openProfile(closeFriendModel.uid);
                }
            }
        });
        return intimacyListAdapter;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(),
                RecyclerView.VERTICAL, false);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return getIntimacyViewModel();
    }

    protected IntimacyViewModel getIntimacyViewModel() {
        // Scoped to the activity, so every fragment in the same activity that asks for
        // IntimacyViewModel gets this same instance.
        return ViewModelProviders.of(getActivity()).get(IntimacyViewModel.class);
    }

    @Override
    protected void initData() {

    }


    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libstream_fragment_intimacy;
    }

    @Override
    public void onViewCreated(View rootView) {
        super.onViewCreated(rootView);
    }

    @Override
    public void showEmptyView() {
        super.showEmptyView();
        if (null != statusView) {
            statusView.showEmpty(getResources().getString(R.string.intimacy_list_no_data), R.drawable.ic_no_intimacy);
        }
        // Passing null empties the rows, so results from an earlier load are dropped once the
        // empty state appears.
        adapter.setNewData(null);
    }
}
