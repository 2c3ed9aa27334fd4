/*
 * List page that groups hosts by country. Each row carries a country name, a ctcode, an image and
 * its own list of host items. getListData returns data.items, or null when data is missing.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.config.ClientConfModel.FriendTabBean.ItemsBean;
import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class MultiCountryHostListModel extends BaseListModel<MultiCountryHostListModel.DataBean.CountryHostGroupBean> {
    public MultiCountryHostListModel.DataBean data;

    @Override
    public List<MultiCountryHostListModel.DataBean.CountryHostGroupBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<MultiCountryHostListModel.DataBean.CountryHostGroupBean> items;

        public static class CountryHostGroupBean {
            public String country = "";
            public String ctcode = "";
            public String img = "";
            /**
             * Same item type as SingleCountryHostListModel rows, so hosts inside a group and hosts
             * in a one-country list share one shape.
             */
            public List<SingleCountryHostListModel.DataBean.ItemsBean> items;
        }
    }
}
