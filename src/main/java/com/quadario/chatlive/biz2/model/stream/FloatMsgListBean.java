/*
 * Holds a list of items, each with an id, a price string and a local isSelected flag that starts
 * false.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;
import java.util.ArrayList;

public class FloatMsgListBean extends AdResponseModel {
    public FloatMsgListBean.DataBean data;

    public static class DataBean {
        public ArrayList<FloatMsgListBean.DataBean.FloatMsgBean> items;

        /**
         * isSelected is not a price value; a caller sets it on the instance to mark one entry.
         */
        public static class FloatMsgBean {
            public String id = "";
            public boolean isSelected;
            public String price = "";
        }
    }
}
