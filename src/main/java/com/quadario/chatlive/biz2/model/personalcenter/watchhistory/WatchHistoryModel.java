/*
 * One page of watch-history entries for the shared list machinery. Each entry has a uid and user
 * info that reuses FollowsModel's UinfoBean fields through an empty subclass. getListData unwraps
 * data.items.
 */
package com.quadario.chatlive.biz2.model.personalcenter.watchhistory;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import java.util.List;

public class WatchHistoryModel extends BaseListModel<WatchHistoryModel.DataBean.ItemsBean> {
    public WatchHistoryModel.DataBean data;

    /**
     * A null data gives null. Otherwise it returns items, which may also be null, so consumers
     * must handle both cases.
     */
    @Override
    public List<WatchHistoryModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<WatchHistoryModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String uid = "";
            public WatchHistoryModel.DataBean.ItemsBean.UinfoBean uinfo;

            public String getUid() {
                return uid;
            }

            public WatchHistoryModel.DataBean.ItemsBean.UinfoBean getUinfo() {
                return uinfo;
            }

            /**
             * The listed user, as the list endpoints send it.
             */
            public static class UinfoBean extends FollowsModel.DataBean.ItemsBean.UinfoBean {
            }
        }
    }
}
