/*
 * Shows a paged list in a ViewPager2 inside a SmartRefreshLayout and drives its loads through a
 * list view model. onCreate reads the eName argument, builds the view model and subscribes to its
 * list LiveData; initView gets the refresh layout, pager and adapter from the subclass and routes
 * pull-to-refresh, load-more and tab refresh events to loadListData. Every load sets a loading
 * flag and asks the view model for data, and the result comes back through LiveData to
 * setListData, which clears the flag and applies the data according to the LoadEvent it carries.
 */
package com.quadario.main.shortvideo.view.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.chatlive.biz2.model.tabrefresh.TabRefreshByEName;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseStatusFragment;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public abstract class BaseListViewpager2Fragment<ViewModel extends BaseListFragmentViewModel<Model>, Model extends BaseListModel<M>, M> extends BaseStatusFragment {
    public BaseQuickAdapter<M, BaseViewHolder> adapter;
    /**
     * Compared against the eName of tab refresh events so that only the matching fragment reacts;
     * never null after onCreate.
     */
    private String eName = "";
    /**
     * Set by loadListData and cleared by setListData or resetListState; only the tab refresh
     * observer checks it, so the pull and load-more listeners can start a load while one is in
     * flight.
     */
    private boolean mIsLoadingListData;
    public ViewModel viewModel;
    public ViewPager2 viewPager2;
    public SmartRefreshLayout smartRefreshLayout;
    /**
     * Lazily created map from view id to the view found under getView(), emptied in onDestroyView
     * so views from a destroyed hierarchy are not handed out.
     */
    private HashMap findViewCache;

    public BaseListViewpager2Fragment() {
    }

    public final void pullToRefresh() {
        loadListData(LoadEvent.EVENT_PULL_TO_REFRESH);
    }

    public final void setMIsLoadingListData(boolean isLoading) {
        this.mIsLoadingListData = isLoading;
    }

    public final boolean getMIsLoadingListData() {
        return this.mIsLoadingListData;
    }

    @NotNull
    public final ViewModel getViewModel() {
        return this.viewModel;
    }

    public final void setViewModel(@NotNull ViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NotNull
    public final ViewPager2 getViewPager2() {
        return this.viewPager2;
    }

    public final void setViewPager2(@NotNull ViewPager2 viewPager2) {
        this.viewPager2 = viewPager2;
    }

    @NotNull
    public final SmartRefreshLayout getSmartRefreshLayout() {
        return this.smartRefreshLayout;
    }

    public final void setSmartRefreshLayout(@NotNull SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }

    @NotNull
    public final BaseQuickAdapter<M, BaseViewHolder> getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(@NotNull BaseQuickAdapter<M, BaseViewHolder> baseQuickAdapter) {
        this.adapter = baseQuickAdapter;
    }

    @NotNull
    public final String getEName() {
        return this.eName;
    }

    public final void setEName(@NotNull String eName) {
        this.eName = eName;
    }

    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = getArguments();
        String eName;
        // A missing arguments bundle or a missing key both leave eName as an empty string.
        if (arguments == null || (eName = arguments.getString("arg_second_ename")) == null) {
            eName = "";
        }
        this.eName = eName;
        // The view model must exist before observeListData subscribes to its LiveData.
        this.viewModel = createViewModel();
        observeListData();
    }

    @Override
    public void initView(@Nullable View view) {
        this.smartRefreshLayout = createSmartRefreshLayout();
        this.viewPager2 = createViewPager2();
        this.adapter = createAdapter();
        this.viewPager2.setAdapter(this.adapter);
        // Load-more only triggers once the pages fill the content area, and a finished refresh
        // does not scroll the content.
        this.smartRefreshLayout.setEnableAutoLoadMore(true);
        this.smartRefreshLayout.setEnableOverScrollBounce(false);
        this.smartRefreshLayout.setEnablePureScrollMode(false);
        this.smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        this.smartRefreshLayout.setEnableScrollContentWhenRefreshed(false);
        // pulling down reloads the list from the start
        this.smartRefreshLayout.setOnRefreshListener((OnRefreshListener) new OnRefreshListener() {
            @Override
            public final void onRefresh(RefreshLayout refreshLayout) {
                loadListData(LoadEvent.EVENT_PULL_TO_REFRESH);
            }
        });
        // pulling up appends the next page
        this.smartRefreshLayout.setOnLoadMoreListener((OnLoadMoreListener) new OnLoadMoreListener() {
            @Override
            public final void onLoadMore(RefreshLayout refreshLayout) {
                loadListData(LoadEvent.EVENT_LOAD_MORE);
            }
        });
        // a tab refresh for this eName loads the list, or refreshes it when it already has data
        EventBus.getInstance().with("event_second", TabRefreshByEName.class).observe((LifecycleOwner) this, (Observer) new Observer<TabRefreshByEName>() {
            @Override
            public void onChanged(TabRefreshByEName tabRefresh) {
                // Ignores events for other eNames and events arriving while a load is running, so
                // repeated tab taps do not stack loads.
                if (getEName().equals(tabRefresh.eName) && !getMIsLoadingListData()) {
                    if (getAdapter().getData().isEmpty()) {
                        showEmptyView();
                        loadListData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
                    } else {
                        pullToRefresh();
                    }
                }
            }
        });
    }

    @Override
    protected void onErrorViewClicked() {
        loadListData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        // Besides retrying the first load, the error view click is logged as an analytics event.
        FirebaseStatistics.onEvent("clickfeedSignUpBtn");
    }

    public abstract BaseQuickAdapter<M, BaseViewHolder> createAdapter();

    public abstract SmartRefreshLayout createSmartRefreshLayout();

    public abstract ViewPager2 createViewPager2();

    public abstract ViewModel createViewModel();

    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Needs the adapter created in initView; only an empty adapter triggers the first load,
        // while one that already holds items keeps them.
        if (this.adapter.getData().isEmpty()) {
            loadListData(LoadEvent.EVENT_LOAD_INIT_OR_RETRY);
        }
    }

    /**
     * Needs both onCreate and initView to have run, since it uses the view model and the refresh
     * layout.
     */
    public final void loadListData(@NotNull LoadEvent loadEvent) {
        this.mIsLoadingListData = true;
        this.viewModel.loadData(loadEvent);
        // Re-enables load-more after every new request, so a list that reached its end earlier can
        // page again.
        this.smartRefreshLayout.setNoMoreData(false);
    }

    /**
     * Forgets the state of the list shown so far: no load in flight, more pages allowed again and
     * the pager back on the first page. Used before the list is loaded anew for another channel.
     */
    public final void resetListState() {
        this.mIsLoadingListData = false;
        this.smartRefreshLayout.setNoMoreData(false);
        // Jumps to the first page without a smooth scroll.
        this.viewPager2.setCurrentItem(0, false);
    }

    private final void observeListData() {
        this.viewModel.getListLiveData().observe((LifecycleOwner) this, (Observer) new Observer<Model>() {
            @Override
            public void onChanged(Model model) {
                setListData(model);
            }
        });
    }

    /**
     * The flag is cleared before anything else, so a failed or empty result still lets the next
     * tab refresh through; a model with a null event changes nothing more.
     */
    public void setListData(@NotNull Model model) {
        this.mIsLoadingListData = false;
        LoadEvent loadEvent = model.event;
        if (loadEvent != null) {
            switch (loadEvent) {
                case EVENT_LOAD_INIT_OR_RETRY:
                    // A nonzero errCode means the load failed; on the first load that shows the
                    // error view with an emptied adapter.
                    if (model.errCode != 0) {
                        showErrorView();
                        this.adapter.setNewData((List<M>) null);
                        return;
                    } else if (model.getListData() == null || model.getListData().size() == 0) {
                        showEmptyView();
                        this.adapter.setNewData((List<M>) null);
                        return;
                    } else {
                        showContentView();
                        this.adapter.setNewData(model.getListData());
                        return;
                    }
                case EVENT_PULL_TO_REFRESH:
                    // Stops the refresh header first, whatever the result turns out to be.
                    this.smartRefreshLayout.finishRefresh();
                    if (model.errCode != 0) {
                        // A failed refresh keeps items already shown: with 5 items on screen
                        // nothing changes, and only with 0 items does the error view appear.
                        if (this.adapter.getData().size() <= 0) {
                            showErrorView();
                            this.adapter.setNewData((List<M>) null);
                            return;
                        }
                        return;
                    } else if (model.getListData() == null || model.getListData().size() == 0) {
                        showEmptyView();
                        this.adapter.setNewData((List<M>) null);
                        return;
                    } else {
                        // Moves to the first page before the data is replaced, so the new list
                        // starts at its top rather than at the old index.
                        this.viewPager2.setCurrentItem(0, false);
                        this.adapter.setNewData(model.getListData());
                        return;
                    }
                case EVENT_LOAD_MORE:
                    if (model.errCode != 0) {
                        // Passing false reports the page load as failed; the items already shown
                        // stay as they are.
                        this.smartRefreshLayout.finishLoadMore(false);
                        return;
                    } else if (model.getListData() == null || model.getListData().size() == 0) {
                        // An empty page marks the end of the list, which blocks further load-more
                        // until loadListData resets it.
                        this.smartRefreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    } else {
                        this.smartRefreshLayout.finishLoadMore();
                        // Appends the new page after the existing items instead of replacing them.
                        this.adapter.addData((Collection<? extends M>) model.getListData());
                        return;
                    }
                default:
                    return;
            }
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Returns null without caching when the fragment has no view yet.
     */
    public View getCachedView(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap<>();
        }
        View view = (View) this.findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View root = getView();
        if (root == null) {
            return null;
        }
        View found = root.findViewById(id);
        // The result is stored even when findViewById returns null, but a null entry reads like a
        // miss, so that id is searched again on the next call.
        this.findViewCache.put(Integer.valueOf(id), found);
        return found;
    }

    public void clearViewCache() {
        if (this.findViewCache != null) {
            this.findViewCache.clear();
        }
    }
}
