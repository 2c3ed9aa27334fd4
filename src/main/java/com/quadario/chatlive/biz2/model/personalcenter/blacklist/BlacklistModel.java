/*
 * One page of blacklisted users for the shared list machinery. getListData unwraps data.items.
 * Each entry's user info reuses the field set of FollowsModel's UinfoBean through an empty
 * subclass.
 */
package com.quadario.chatlive.biz2.model.personalcenter.blacklist;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import java.util.List;

public class BlacklistModel extends BaseListModel<BlacklistModel.DataBean.ItemsBean> {
    public BlacklistModel.DataBean data;

    /**
     * Returns null when data is null, and otherwise data.items, which may itself be null. Callers
     * therefore get null both for "no data" and for "no items".
     */
    @Override
    public List<BlacklistModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<BlacklistModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String uid = "";
            public BlacklistModel.DataBean.ItemsBean.UinfoBean uinfo;

            public BlacklistModel.DataBean.ItemsBean.UinfoBean getUinfo() {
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
