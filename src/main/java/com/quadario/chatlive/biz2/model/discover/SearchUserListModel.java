/*
 * Paged search result of users: getListData passes data.items to the list base class and returns
 * null when data is missing. Each entry carries profile strings, a playstatus string and a live
 * flag.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class SearchUserListModel extends BaseListModel<SearchUserListModel.DataBean.ItemsBean> {
    public SearchUserListModel.DataBean data;

    @Override
    public List<SearchUserListModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<SearchUserListModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String age = "";
            public String avatar = "";
            public String gender = "";
            public String nick = "";
            public String playstatus = "";
            public String sign = "";
            /**
             * svip and vip arrive as strings, not booleans as in FriendUserListModel.
             */
            public String svip = "";
            public String uid = "";
            public String vip = "";
            public boolean live;

            public boolean isLive() {
                return live;
            }
        }
    }
}
