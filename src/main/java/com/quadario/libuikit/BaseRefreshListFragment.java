package com.quadario.libuikit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.layout.StatusView;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

/**
 * A paged list: pull to refresh on a {@link SmartRefreshLayout}, load more at the end of a
 * {@link RecyclerView} through the {@link BaseQuickAdapter}, and a {@link StatusView} for the
 * loading, empty and error states. The pages come from the view model's list live data; each
 * model carries the {@link LoadEvent} it answers and lands in {@link #onListLoaded}.
 * <p>
 * The view model is made in {@link #onCreate}; {@link #initView(View)} finds and wires the views,
 * so subclasses use {@link #adapter}, {@link #recyclerView} and {@link #refreshLayout} after
 * calling super. The list loads its first page once: in {@link #onFirstLoad()}, run the first
 * time the fragment is resumed, or else in {@link #lazyLoad()}, run the first time it is resumed
 * and shown to the user (a pager's tab when it is selected); {@link #loadData()} runs after
 * onFirstLoad.
 */
public abstract class BaseRefreshListFragment<VM extends BaseListFragmentViewModel, M extends BaseListModel>
        extends BaseFragment implements OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {

    protected VM viewModel;
    protected BaseQuickAdapter adapter;
    protected RecyclerView recyclerView;
    protected SmartRefreshLayout refreshLayout;
    protected StatusView statusView;
    /** What {@link #showEmptyView()} shows (0 / null: the status view's own). */
    protected int emptyIconRes;
    protected String emptyContentText;

    private boolean firstLoadDone;
    private boolean lazyLoadDone;
    /** A page was asked for: the first load has started. */
    private boolean firstPageAsked;

    protected abstract VM provideViewModel();

    protected abstract BaseQuickAdapter createAdapter();

    protected abstract RecyclerView.LayoutManager createLayoutManager();

    protected abstract RecyclerView getRecyclerView();

    /** The pull-to-refresh layout, or null for a list without one. */
    protected SmartRefreshLayout getRefreshLayout() {
        return null;
    }

    /** The loading / empty / error view, shown as the adapter's empty view; null for none. */
    protected StatusView createStatusView() {
        return null;
    }

    protected static <T extends ViewModel> T getViewModel(FragmentActivity activity, Class<T> modelClass) {
        return ViewModelProviders.of(activity).get(modelClass);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = provideViewModel();
    }

    @Override
    protected void initView(View rootView) {
        recyclerView = getRecyclerView();
        refreshLayout = getRefreshLayout();
        adapter = createAdapter();
        statusView = createStatusView();
        if (recyclerView != null) {
            recyclerView.setLayoutManager(createLayoutManager());
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null) {
            if (statusView instanceof View) {
                adapter.setEmptyView((View) statusView);
            }
            if (recyclerView != null) {
                adapter.setOnLoadMoreListener(this, recyclerView);
            }
        }
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setEnableLoadMore(false);
        }
        if (statusView != null) {
            statusView.setOnErrorClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onStatusViewClick(v);
                }
            });
            statusView.showLoading();
        }
        onViewCreated(rootView);
    }

    /** Runs at the end of {@link #initView(View)}, once the list views are wired. */
    public void onViewCreated(View rootView) {
    }

    @Override
    protected void initObserver() {
        if (viewModel != null) {
            viewModel.getListLiveData().observe(getViewLifecycleOwner(), new Observer<M>() {
                @Override
                public void onChanged(M model) {
                    if (model != null) {
                        onListLoaded(model);
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoadDone) {
            firstLoadDone = true;
            onFirstLoad();
            loadData();
        }
        if (getUserVisibleHint()) {
            lazyLoadOnce();
        }
        onFragmentVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            lazyLoadOnce();
        }
    }

    private void lazyLoadOnce() {
        if (!lazyLoadDone) {
            lazyLoadDone = true;
            lazyLoad();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        onFragmentInvisible();
    }

    /** The first load, run the first time the fragment is resumed. */
    protected void onFirstLoad() {
        startLoad();
    }

    /** Loads the list's first page. */
    protected void startLoad() {
        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /** Loads what the screen needs beside its list, once the list's first load has started. */
    protected void loadData() {
    }

    /** Work held back until the fragment is first shown: the first page, unless onFirstLoad asked for it. */
    protected void lazyLoad() {
        if (!firstPageAsked) {
            startLoad();
        }
    }

    protected void onFragmentVisible() {
    }

    protected void onFragmentInvisible() {
    }

    /** A load begins. */
    protected void onLoadStart() {
    }

    /** Asks the view model for the page the event needs. */
    protected void load(LoadEvent event) {
        firstPageAsked = true;
        onLoadStart();
        if (viewModel != null) {
            viewModel.loadData(event);
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        load(LoadEvent.EVENT_PULL_TO_REFRESH);
    }

    @Override
    public void onLoadMoreRequested() {
        onLoadMore();
    }

    protected void onLoadMore() {
        load(LoadEvent.EVENT_LOAD_MORE);
    }

    /** The error view was tapped. */
    protected void onStatusViewClick(View view) {
        onReload();
    }

    protected void onReload() {
        if (statusView != null) {
            statusView.showLoading();
        }
        load(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
    }

    /**
     * Puts a page in the list: the first page (initial load or refresh) replaces the rows, a later
     * page is appended; an empty later page ends the load more, an empty first page shows the
     * empty state, and a failed page shows {@link #showLoadFailed(LoadEvent)}.
     */
    @SuppressWarnings("unchecked")
    public void onListLoaded(M model) {
        LoadEvent event = model.event == null ? LoadEvent.EVENT_LOAD_INIT_OR_RETRY : model.event;
        if (refreshLayout != null && event == LoadEvent.EVENT_PULL_TO_REFRESH) {
            refreshLayout.finishRefresh();
        }
        if (model.errCode != 0) {
            showLoadFailed(event);
            return;
        }
        List data = model.getListData();
        boolean empty = data == null || data.isEmpty();
        if (event == LoadEvent.EVENT_LOAD_MORE) {
            if (empty) {
                adapter.loadMoreEnd();
            } else {
                adapter.addData(data);
                adapter.loadMoreComplete();
            }
            return;
        }
        if (empty) {
            showEmptyView();
        } else {
            hideEmpty();
            adapter.setNewData(data);
            adapter.loadMoreComplete();
        }
    }

    /** A page failed: a later page offers the retry footer, a first page the error state. */
    protected void showLoadFailed(LoadEvent event) {
        if (event == LoadEvent.EVENT_LOAD_MORE) {
            adapter.loadMoreFail();
        } else if (statusView != null && (adapter == null || adapter.getData().isEmpty())) {
            statusView.showError();
        }
    }

    /** No rows: clears the list and shows the empty state. */
    protected void showEmptyView() {
        if (adapter != null) {
            adapter.setNewData(null);
        }
        if (statusView != null) {
            if (TextUtils.isEmpty(emptyContentText) && emptyIconRes == 0) {
                statusView.showEmpty();
            } else {
                statusView.showEmpty(emptyContentText, emptyIconRes);
            }
        }
    }

    /** Rows arrived: takes the status view away. */
    protected void hideEmpty() {
        if (statusView != null) {
            statusView.hide();
        }
    }

    /** Sets what the empty state shows. */
    protected void setEmptyContent(String text, int iconRes) {
        emptyContentText = text;
        emptyIconRes = iconRes;
    }
}
