package com.quadario.chatlive.biz2.model.list;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public abstract class BaseListModel<T> extends AdResponseModel {

    /**
     * Filled in by the view model with the load that asked for this page.
     */
    public LoadEvent event;

    /**
     * The rows of this page; null when the response carries none.
     */
    public abstract List<T> getListData();
}
