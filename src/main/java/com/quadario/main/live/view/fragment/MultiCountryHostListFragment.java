/*
 * Shows a pull-to-refresh vertical list of hosts on top of BaseRefreshListFragment. Each override
 * gives the base class one piece: the layout, refresh layout, recycler view, adapter, layout
 * manager, status view or view model. initView turns off load-more and loadData does nothing, so
 * the list never pages. An empty result shows a no-live message and clears the adapter.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.MultiCountryHostAdapter;
import com.quadario.main.live.viewmodel.MultiCountryHostListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;


public class MultiCountryHostListFragment extends BaseRefreshListFragment {

    public static MultiCountryHostListFragment newInstance() {
        Bundle args = new Bundle();
        MultiCountryHostListFragment fragment = new MultiCountryHostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new MultiCountryHostAdapter(R.layout.zj_libmain_layout_item_multi_country_host);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // A null listener followed by loadMoreEnd(false) ends paging at once. The false argument
        // keeps the end-of-list footer visible instead of hiding it.
        adapter.setOnLoadMoreListener(null, recyclerView);
        adapter.loadMoreEnd(false);

    }

    protected MultiCountryHostListViewModel createViewModel() {
        return obtainViewModel(this);
    }

    /**
     * Static so another fragment can fetch this view model. ViewModelProviders scopes it to the
     * fragment passed in, so two callers share one instance only when they pass the same fragment.
     */
    public static MultiCountryHostListViewModel obtainViewModel(Fragment fragment) {
        MultiCountryHostListViewModel viewModel = ViewModelProviders.of(fragment).get(MultiCountryHostListViewModel.class);
        return viewModel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_host_list;
    }

    @Override
    protected StatusView createStatusView() {
        CommonStatusView statusView = new CommonStatusView(getActivity());
        return statusView;
    }

    @Override
    public void showEmptyView() {
        // statusView may not exist yet. The adapter is cleared either way, so old rows do not stay
        // under the empty state.
        if (statusView != null) {
            statusView.showEmpty(getResources().getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
        adapter.setNewData(null);
    }
}
