/*
 * Response holding the user's room role; lv is a string here, while RoomUser.Role.lv is an int.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.net2.AdResponseModel;

public class RoomUserInfo extends AdResponseModel {
    public RoomUserInfo.DataBean data;

    public static class DataBean {
        public RoomUserInfo.DataBean.RoleBean role;

        public static class RoleBean {
            public String lv = "";
        }
    }
}
