/*
 * Paged list of users from the liked list: getListData passes data.items to the list base class,
 * and each entry carries profile fields as plain strings.
 */
package com.quadario.chatlive.biz2.model.discover;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class DynamicLikedListModel extends BaseListModel<DynamicLikedListModel.DataBean.LikedBean> {
    public DynamicLikedListModel.DataBean data;

    @Override
    public List<DynamicLikedListModel.DataBean.LikedBean> getListData() {
        // Returns null, not an empty list, when data is absent.
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<DynamicLikedListModel.DataBean.LikedBean> items;

        public static class LikedBean {
            public String age = "";
            public String avatar = "";
            public String gender = "";
            public String nick = "";
            /**
             * svip and vip are strings here, unlike the boolean flags in FriendUserListModel.
             */
            public String svip = "";
            public String uid = "";
            public String vip = "";
        }
    }
}
