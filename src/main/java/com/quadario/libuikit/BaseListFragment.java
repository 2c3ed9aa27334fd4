package com.quadario.libuikit;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.libuikit.viewmodel.BaseListFragmentViewModel;

/**
 * A paged list without pull to refresh: {@link BaseRefreshListFragment} whose
 * {@link #getRefreshLayout()} stays null; pages come with load more at the end of the list.
 */
public abstract class BaseListFragment<VM extends BaseListFragmentViewModel, M extends BaseListModel>
        extends BaseRefreshListFragment<VM, M> {
}
