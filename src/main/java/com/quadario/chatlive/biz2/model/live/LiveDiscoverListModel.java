/*
 * List page whose rows are single-country host items. data is the row list itself, so getListData
 * returns it unchanged, null included.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class LiveDiscoverListModel extends BaseListModel<SingleCountryHostListModel.DataBean.ItemsBean> {
    public List<SingleCountryHostListModel.DataBean.ItemsBean> data;

    @Override
    public List<SingleCountryHostListModel.DataBean.ItemsBean> getListData() {
        return data;
    }
}
