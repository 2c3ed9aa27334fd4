/*
 * Holds one gift's configuration under data: the id, name, price, icon and resource strings, the
 * integer list numoption, comboexpire, and a tag with an optional TagInfo. The class does not
 * extend AdResponseModel.
 */
package com.quadario.chatlive.biz2.model.config;

import java.util.ArrayList;
import java.util.List;

public class GiftListModel {
    public GiftListModel.DataBean data;

    public static class DataBean {
        public int comboexpire;
        public String icon = "";
        public String id = "";
        public String name = "";
        public List<Integer> numoption = new ArrayList<>();
        public String price = "";
        public String smallres = "";
        public String sp = "";
        public String supergift = "";
        public String tag = "";
        /**
         * taginfo starts null, unlike the string fields, which start empty.
         */
        public GiftListModel.DataBean.TagInfo taginfo;

        public static class TagInfo {
            public String act = "";
            public String act_val = "";
            public String bgcolor = "";
            public String icon = "";
            public String img = "";
        }
    }
}
