package com.quadario.libuikit;

import android.os.Handler;
import android.os.Looper;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.list.LoadEvent;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * {@link BaseRefreshListFragment} that refreshes its first page again every
 * {@link #REFRESH_INTERVAL_MS} while it is visible; on becoming visible it refreshes at once when
 * the last first-page load is older than that (always, the first time, for a list that skips
 * {@link #startLoad()}).
 */
public abstract class BaseIntervalRefreshListFragment<VM extends BaseListFragmentViewModel, M extends BaseListModel>
        extends BaseRefreshListFragment<VM, M> {

    public static final long REFRESH_INTERVAL_MS = 60_000L;

    private long lastLoadTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable intervalRefresh = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, REFRESH_INTERVAL_MS);
        }
    };

    /** Loads the first page again. */
    public void refresh() {
        onRefreshRequested();
        load(LoadEvent.EVENT_PULL_TO_REFRESH);
    }

    /** Called before each refresh, by the user's pull or by the interval. */
    protected void onRefreshRequested() {
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        onRefreshRequested();
        super.onRefresh(refreshLayout);
    }

    @Override
    protected void load(LoadEvent event) {
        if (event != LoadEvent.EVENT_LOAD_MORE) {
            lastLoadTime = System.currentTimeMillis();
        }
        super.load(event);
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        handler.removeCallbacks(intervalRefresh);
        long due = lastLoadTime + REFRESH_INTERVAL_MS - System.currentTimeMillis();
        handler.postDelayed(intervalRefresh, Math.max(0, due));
    }

    @Override
    protected void onFragmentInvisible() {
        super.onFragmentInvisible();
        handler.removeCallbacks(intervalRefresh);
    }

    @Override
    public void onDestroyView() {
        handler.removeCallbacks(intervalRefresh);
        super.onDestroyView();
    }
}
