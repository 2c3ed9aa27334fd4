/*
 * List page of live hosts from one country. data.items holds rows with a country, person count,
 * photo, play status, pull address, uid and user info. Each row also has a ts block whose only
 * flag is pk. getListData returns data.items, or null when data is missing.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import java.util.List;

public class SingleCountryHostListModel extends BaseListModel<SingleCountryHostListModel.DataBean.ItemsBean> {
    public SingleCountryHostListModel.DataBean data;

    @Override
    public List<SingleCountryHostListModel.DataBean.ItemsBean> getListData() {
        // Checking data first avoids a NullPointerException when the response has no data object;
        // an empty items list passes through unchanged.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<SingleCountryHostListModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String country = "";
            public String personnum = "";
            public String photo = "";
            public String playstatus = "";
            public String pull_addr = "";
            /**
             * ts can be null, so isPk is reachable only after checking it.
             */
            public SingleCountryHostListModel.DataBean.ItemsBean.TsBean ts;
            public String uid = "";
            public ZjUnifoBean uinfo;

            public static class TsBean {
                public boolean pk;

                public boolean isPk() {
                    return pk;
                }
            }
        }
    }
}
