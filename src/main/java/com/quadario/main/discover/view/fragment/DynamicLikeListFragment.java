/*
 * A list of the users who liked one dynamic post, where tapping a row opens that user's profile.
 * newInstance stores the post id and a request URL in the arguments. onCreate copies them into
 * static fields, which the static obtainViewModel passes to DynamicLikedListViewModelFactory along
 * with the application. The empty state shows a praise-specific message and icon.
 */
package com.quadario.main.discover.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.adapter.DynamicLikeListAdapter;
import com.quadario.main.discover.viewmodel.DynamicLikedListViewModel;
import com.quadario.main.discover.viewmodel.factory.DynamicLikedListViewModelFactory;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class DynamicLikeListFragment extends BaseRefreshListFragment {

    private static final String ARG_RCID = "arg_rcid";
    private static final String ARG_URL = "arg_url";

    /**
     * These fields are static, so all instances share them, and the factory sees the values from
     * the most recent onCreate.
     */
    private static String rcid;
    private static String url;

    @Override
    protected BaseListFragmentViewModel provideViewModel() {
        return createViewModel();
    }

    /**
     * 获取点赞列表
     *
     * @param rcid 动态id
     * @param url  要请求的url
     */
    public static DynamicLikeListFragment newInstance(String rcid, String url) {
        Bundle args = new Bundle();
        args.putString(ARG_RCID, rcid);
        args.putString(ARG_URL, url);
        DynamicLikeListFragment fragment = new DynamicLikeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate runs; a missing key becomes an empty
        // string.
        rcid = getArguments().getString(ARG_RCID, "");
        url = getArguments().getString(ARG_URL, "");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position indexes the adapter's data list, and the uid of that entry is
                // the profile that gets opened.
                List<DynamicLikedListModel.DataBean.LikedBean> list = adapter.getData();
                // Clicks do nothing when the data list is null or empty.
                if (list != null && list.size() > 0) {
                    Router.openProfile(list.get(position).uid);
                }
            }
        });
    }

    @Override
    protected void initData() {
    }

    @Override
    public void showEmptyView() {
        // The base empty handling runs first, then the status view is shown again with the praise
        // message and icon.
        super.showEmptyView();
        statusView.showEmpty(getString(R.string.no_praise), R.drawable.notice_praise);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        // Each row uses the like-list item layout passed to DynamicLikeListAdapter.
        return new DynamicLikeListAdapter(R.layout.zj_libmain_layout_item_dynamic_like_list);
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_mymatch;
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }


    public static DynamicLikedListViewModel obtainViewModel(Fragment fragment) {
        // The factory gets the shared url and rcid. ViewModelProviders reuses an existing model
        // for the fragment, so the factory only matters the first time it is called.
        return ViewModelProviders.of(fragment, new DynamicLikedListViewModelFactory(fragment.getActivity().getApplication(), url, rcid)).get(DynamicLikedListViewModel.class);
    }

    protected DynamicLikedListViewModel createViewModel() {
        return obtainViewModel(this);
    }
}
