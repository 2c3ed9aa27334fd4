/*
 * Shows the discover grid: a paged, pull-to-refresh list from LiveDiscoverListViewModel, drawn in
 * two columns by SingleCountryHostListAdapter, with an optional banner header fed by a second view
 * model. load asks for the header on every event except load more, then runs the list load. The
 * header LiveData observer adds, updates or removes a single RecommendAdItemLayout header. The
 * grid's span lookup reads the adapter's header count, so the banner row spans both columns
 * whenever it is shown.
 */
package com.quadario.main.live.view.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;
import com.quadario.chatlive.biz2.model.live.SingleCountryHostListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.router.Router;
import com.quadario.libuikit.BaseRefreshListFragment;
import com.quadario.libuikit.layout.CommonStatusView;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.main.R;
import com.quadario.main.live.view.adapter.SingleCountryHostListAdapter;
import com.quadario.main.live.view.layout.RecommendAdItemLayout;
import com.quadario.main.live.viewmodel.LiveDiscoverHeaderViewModel;
import com.quadario.main.live.viewmodel.LiveDiscoverListViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Live tab -> discover: a banner header (from {@link LiveDiscoverHeaderViewModel}) above a
 * two-column grid of live hosts (from {@link LiveDiscoverListViewModel}); a host opens the room.
 * The header is asked for again with every first page.
 */
public class LiveDiscoverFragment extends BaseRefreshListFragment<LiveDiscoverListViewModel, LiveDiscoverListModel> {

    /**
     * Created in provideViewModel and dereferenced in initObserver and load, so provideViewModel
     * must run before either of them.
     */
    private LiveDiscoverHeaderViewModel headerViewModel;
    /**
     * The banner header now attached to the adapter, or null when none is shown; it keeps
     * showHeader from adding a second header.
     */
    private RecommendAdItemLayout bannerLayout;

    public static LiveDiscoverFragment newInstance() {
        LiveDiscoverFragment fragment = new LiveDiscoverFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.zj_libmain_fragment_host_list;
    }

    @Override
    protected LiveDiscoverListViewModel provideViewModel() {
        // Set here as a side step of providing the list view model; both view models are scoped to
        // this fragment.
        headerViewModel = ViewModelProviders.of(this).get(LiveDiscoverHeaderViewModel.class);
        return obtainViewModel(this);
    }

    public static LiveDiscoverListViewModel obtainViewModel(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(LiveDiscoverListViewModel.class);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 10, true));
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SingleCountryHostListModel.DataBean.ItemsBean bean =
                        (SingleCountryHostListModel.DataBean.ItemsBean) adapter.getData().get(position);
                // Rows with no uid are ignored, because the room can't be opened without one.
                if (bean == null || TextUtils.isEmpty(bean.uid)) {
                    return;
                }
                Router.openLiveRoom(bean.uid, bean.pull_addr, "13");
            }
        });
    }

    @Override
    protected void initObserver() {
        super.initObserver();
        headerViewModel.headerData.observe(this, new Observer<LiveDiscoverHeaderModel>() {
            @Override
            public void onChanged(LiveDiscoverHeaderModel model) {
                showHeader(model);
            }
        });
    }

    @Override
    protected void load(LoadEvent event) {
        // A refresh or first load asks for the header again; paging down with load more leaves the
        // banner as it is.
        if (event != LoadEvent.EVENT_LOAD_MORE) {
            headerViewModel.loadHeader();
        }
        super.load(event);
    }

    /** Banners on success; a failed or empty header takes the banner away. */
    private void showHeader(LiveDiscoverHeaderModel model) {
        // Any of these counts as no banner: a null model, a non-zero errCode, missing data, or a
        // null or empty banner list.
        boolean hasBanner = model != null && model.errCode == 0 && model.data != null
                && model.data.banner != null && !model.data.banner.isEmpty();
        if (!hasBanner) {
            if (bannerLayout != null) {
                adapter.removeHeaderView(bannerLayout);
                bannerLayout = null;
            }
            return;
        }
        // The existing header view is reused, and later refreshes only replace its ad list.
        if (bannerLayout == null) {
            bannerLayout = new RecommendAdItemLayout(getActivity());
            adapter.addHeaderView(bannerLayout);
        }
        bannerLayout.setAds(model.data.banner);
    }

    @Override
    protected BaseQuickAdapter createAdapter() {
        return new SingleCountryHostListAdapter(R.layout.zj_libmain_layout_item_with_pk_state);
    }

    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        final GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
        // The banner header spans both columns.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header rows span both columns and items take one each. With one banner header,
                // position 0 spans 2, and positions 1 and 2 share the first grid row.
                return position < adapter.getHeaderLayoutCount() ? 2 : 1;
            }
        });
        return manager;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return rootView.findViewById(R.id.recyclerview);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        return rootView.findViewById(R.id.smartrefreshlayout);
    }

    @Override
    protected StatusView createStatusView() {
        return new CommonStatusView(getActivity());
    }

    @Override
    protected void showEmptyView() {
        super.showEmptyView();
        if (statusView != null) {
            // Replaces the base empty state with the no-live message and picture, after the base
            // class has shown it.
            statusView.showEmpty(getString(R.string.no_live_empty_desc), R.drawable.no_live_follow);
        }
    }
}
