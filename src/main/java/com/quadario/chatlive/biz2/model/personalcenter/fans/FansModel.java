/*
 * One page of fans for the shared list machinery. Each item carries a follow string, a laskweek
 * int, the uid and user info that reuses FollowsModel's UinfoBean fields. getData exposes the
 * whole DataBean, while getListData returns only the items.
 */
package com.quadario.chatlive.biz2.model.personalcenter.fans;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import java.util.List;

public class FansModel extends BaseListModel<FansModel.DataBean.ItemsBean> {
    public FansModel.DataBean data;

    public FansModel.DataBean getData() {
        return data;
    }

    /**
     * Gives null when data is null, so list consumers never dereference a missing DataBean. An
     * empty or absent items list passes through unchanged.
     */
    @Override
    public List<FansModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<FansModel.DataBean.ItemsBean> items;

        public List<FansModel.DataBean.ItemsBean> getItems() {
            return items;
        }

        /**
         * Only follow has a setter, so it is the one field a caller is meant to change in place
         * after the page is loaded.
         */
        public static class ItemsBean {
            public String follow = "";
            public int laskweek;
            public String uid = "";
            public FansModel.DataBean.ItemsBean.UinfoBean uinfo;

            public void setFollow(String follow) {
                this.follow = follow;
            }

            public String getFollow() {
                return follow;
            }

            public int getLaskweek() {
                return laskweek;
            }

            public String getUid() {
                return uid;
            }

            public FansModel.DataBean.ItemsBean.UinfoBean getUinfo() {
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
