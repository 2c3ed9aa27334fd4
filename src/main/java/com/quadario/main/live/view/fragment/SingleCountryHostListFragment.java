/*
 * Shows a two-column, pull-to-refresh grid of hosts for one country, built on the base refresh
 * list fragment. The country code travels in the arguments bundle. It is read in onCreate and
 * passed through HostListViewModelFactory into SingleCountryHostListViewModel, which supplies the
 * list. Tapping a host opens its live room with the host's pull address, and an empty result shows
 * a status message and clears the grid.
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
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.SingleCountryHostListAdapter;
import com.quadario.main.live.viewmodel.SingleCountryHostListViewModel;
import com.quadario.main.live.viewmodel.factory.HostListViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SingleCountryHostListFragment extends BaseRefreshListFragment{

    private static final String ARG_CTCODE="arg_ctcode";

    private String countryCode;

    public static SingleCountryHostListFragment newInstance(String countryCode) {
        Bundle args = new Bundle();
        args.putString(ARG_CTCODE,countryCode);
        SingleCountryHostListFragment fragment = new SingleCountryHostListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so countryCode is already set if the base creation step
        // builds the view model, which needs it for the factory.
        countryCode=getArguments().getString(ARG_CTCODE);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        // The first argument, 2, matches the span count from createLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                SingleCountryHostListModel.DataBean.ItemsBean bean= (SingleCountryHostListModel.DataBean.ItemsBean) baseQuickAdapter.getData().get(position);
                // Items with no uid are ignored, since the live room is opened by uid.
                if(bean==null||TextUtils.isEmpty(bean.uid)){
                    return ;
                }
                Router.openLiveRoom(bean.uid, bean.pull_addr, "10");
            }
        });
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return (SmartRefreshLayout) rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }


    @Override
    protected void initData() {
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return  new SingleCountryHostListAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return (RecyclerView) rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }



    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_host_list;
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(),2);
    }

    protected SingleCountryHostListViewModel createViewModel(){
        return obtainViewModel(this,countryCode);
    }

    /**
     * A factory is needed because the view model takes the application and the country code.
     * ViewModelProviders returns the fragment's existing instance if there is one, so the code
     * given first is the one kept.
     */
    public static SingleCountryHostListViewModel obtainViewModel(Fragment fragment,String countryCode) {
        return ViewModelProviders.of(fragment, new HostListViewModelFactory(fragment.getActivity().getApplication(),countryCode)).get(SingleCountryHostListViewModel.class);
    }


    @Override
    public void showEmptyView() {
        // statusView may be absent. The adapter is cleared either way so that stale hosts don't
        // stay on screen.
        if(statusView!=null){
            statusView.showEmpty(getResources().getString(R.string.no_live_empty_desc),R.drawable.no_live_follow);
        }
        adapter.setNewData(null);
    }

}
