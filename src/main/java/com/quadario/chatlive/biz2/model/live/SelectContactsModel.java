/*
 * Response listing contacts under data.items, each with avatar, flag, gender, nickname, type and
 * uid strings.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.ArrayList;
import java.util.List;

public class SelectContactsModel extends AdResponseModel {
    public SelectContactsModel.DataBean data;

    public static class DataBean {
        /**
         * Starts as an empty list, so a DataBean built without items iterates zero times; data
         * itself can still be null.
         */
        public List<SelectContactsModel.Item> items = new ArrayList<>();
    }

    public static class Item {
        public String avatar = "";
        public String flag = "";
        public String gender = "";
        public String nick = "";
        public String type = "";
        public String uid = "";
    }
}
