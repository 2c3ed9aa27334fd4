/*
 * Refreshable vertical intimacy list shown inside IntimacyListActivity's bottom sheet. It is built
 * on the same BaseRefreshListFragment hooks as IntimacyFriendListFragment and shares its layout,
 * empty message and IntimacyViewModel. Row taps rely on the avatar listener that the adapter sets
 * itself.
 */
package com.quadario.chatlive.intimacy.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.intimacy.adapter.IntimacyListAdapter;
import com.quadario.chatlive.intimacy.viewmodel.IntimacyViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class IntimacyListFragment extends BaseRefreshListFragment {
    public static IntimacyListFragment newInstance() {
        Bundle bundle = new Bundle();
        IntimacyListFragment fragment = new IntimacyListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Unlike the friend list, no OnItemChildClickListener is attached here, so the ll_info
        // child clicks the adapter registers have no handler in this fragment.
        IntimacyListAdapter intimacyListAdapter = new IntimacyListAdapter();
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
        // Activity-scoped: fragments in the same activity share this IntimacyViewModel instance,
        // which lasts as long as the activity's ViewModel store.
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
        // Passing null empties the rows, so an earlier result is not left under the empty message.
        adapter.setNewData(null);
    }
}
