package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.AdResponseModel;

public class SelectContactsModel extends AdResponseModel {

    public static class Item {
        public String avatar = "";
        public String flag = "";
        public String gender = "";
        public String nick = "";
        public String type = "";
        public String uid = "";
    }
}
