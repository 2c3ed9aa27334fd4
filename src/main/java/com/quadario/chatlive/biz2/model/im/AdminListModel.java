/*
 * Response listing users by uid with their uinfo profile, plus an int total sent beside the list.
 */
package com.quadario.chatlive.biz2.model.im;

import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class AdminListModel extends AdResponseModel {
    public AdminListModel.DataBean data;

    public static class DataBean {
        public List<AdminListModel.DataBean.ItemsBean> items;
        /**
         * total is separate from items.size(), and neither is checked against the other.
         */
        public int total;

        public static class ItemsBean {
            public String uid = "";
            public ZjUnifoBean uinfo;
        }
    }
}
