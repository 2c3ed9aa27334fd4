/*
 * Shows the user's recharge history as a paged, refreshable vertical list. It does this by filling
 * in the hooks of BaseRefreshListFragment, which wires the pieces together: the layout, the
 * refresh layout, the recycler view, the adapter, a vertical layout manager, the status view and
 * the view model. The view model comes from ViewModelProviders scoped to this fragment, so the
 * fragment keeps getting the same RechargeRecordViewModel while it lives. An empty result replaces
 * the base empty state with a recharge-specific message and icon, and clears the list.
 */
package com.quadario.chatlive.libcenter.myaccount.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.myaccount.view.adapter.RechargeRecordAdapter;
import com.quadario.chatlive.libcenter.myaccount.viewmodel.RechargeRecordViewModel;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 充值记录
 */

public class RechargeRecordFragment extends BaseRefreshListFragment {

    /**
     * Attaches an empty Bundle, so getArguments() returns a non-null Bundle with no keys.
     */
    public static RechargeRecordFragment newInstance() {
        Bundle args = new Bundle();
        RechargeRecordFragment fragment = new RechargeRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        // Looks the view up in rootView, so this only works once rootView holds the layout
        // inflated from getLayoutId.
        return rootView.findViewById(R.id.sf_layout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new RechargeRecordAdapter(R.layout.pl_libcenter_recharge_record_item);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.rv_recycler);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    /**
     * Kept separate from provideViewModel so callers and subclasses get the concrete
     * RechargeRecordViewModel type instead of the base type.
     */
    protected RechargeRecordViewModel createViewModel() {
        return ViewModelProviders.of(this).get(RechargeRecordViewModel.class);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    public void initView(View view) {
        super.initView(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libcenter_fragment_only_recycler;
    }

    @Override
    public void showEmptyView() {
        // The base empty handling runs first, and the text and icon set next then override
        // whatever it showed.
        super.showEmptyView();
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_pay_history), R.drawable.no_history);
        }
        // Drops any rows from an earlier load so they do not stay visible behind the empty state.
        adapter.setNewData(null);
    }
}
