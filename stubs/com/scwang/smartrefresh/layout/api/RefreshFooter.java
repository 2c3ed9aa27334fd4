// Stand-in for SmartRefreshLayout 1.x (api.RefreshFooter), written from the app's callers: a view shown below the content while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {
    /** @return true if the footer shows the no-more-data look */
    boolean setNoMoreData(boolean noMoreData);
}
