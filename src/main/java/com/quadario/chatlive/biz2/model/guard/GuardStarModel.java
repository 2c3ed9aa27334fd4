/*
 * Response holding an int number and a star entry whose uinfo is one user's profile.
 */
package com.quadario.chatlive.biz2.model.guard;

import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.AdResponseModel;

public class GuardStarModel extends AdResponseModel {
    public GuardStarModel.DataBean data;

    public static class DataBean {
        public int number;
        /**
         * Has no default, so star stays null when it is not set.
         */
        public GuardStarModel.DataBean.StarBean star;

        public static class StarBean {
            public ZjUnifoBean uinfo;
        }
    }
}
