/*
 * Response for a follow page that combines three parts under data. They are a followOnline block
 * with a follow count, an online count and the followed items; a recommend list; and a record list
 * of dynamic posts. Followed and recommended entries both pair a pull_addr string with a
 * ZjUnifoBean user.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel.DataBean.DynamicModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class MyFollowModel extends AdResponseModel {
    public MyFollowModel.DataBean data;

    public static class DataBean {
        public MyFollowModel.DataBean.FollowOnlineBean followOnline;
        public List<MyFollowModel.DataBean.RecommendListBean> recommendList;
        public List<DynamicListModel.DataBean.DynamicModel> recordList;

        public static class FollowOnlineBean {
            public int followNum;
            public List<MyFollowModel.DataBean.FollowOnlineBean.FollowItemBean> items;
            /**
             * The online count is kept as a string, while followNum beside it is an int.
             */
            public String onlineNum = "";

            public static class FollowItemBean {
                public String pull_addr = "";
                public ZjUnifoBean uinfo;
            }
        }

        public static class RecommendListBean {
            /**
             * A boolean here, unlike LiveRankListModel, whose isfollow is an int compared against
             * 1.
             */
            public boolean isfollow;
            public String pull_addr = "";
            public ZjUnifoBean uinfo;
        }
    }
}
