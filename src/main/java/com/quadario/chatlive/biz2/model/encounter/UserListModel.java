/*
 * Paged user list whose data array is the list itself, passed unchanged to the list base class;
 * each entry carries profile strings, an int ml and two vip flags.
 */
package com.quadario.chatlive.biz2.model.encounter;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class UserListModel extends BaseListModel<UserListModel.UserInListModel> {
    public List<UserListModel.UserInListModel> data;

    @Override
    public List<UserListModel.UserInListModel> getListData() {
        return data;
    }

    public static class UserInListModel {
        public String age = "";
        public String avatar = "";
        public String gender = "";
        /**
         * ml is an int here, unlike the boolean ml in FriendUserListModel.
         */
        public int ml;
        public String nick = "";
        public String sign = "";
        public String uid = "";
        public boolean svip;
        public boolean vip;

        public boolean isSvip() {
            return svip;
        }

        public boolean isVip() {
            return vip;
        }
    }
}
