/*
 * Response for a user card's guard section: data holds a number string and a star entry that wraps
 * one ZjUnifoBean user, each reached through a plain getter.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.net2.AdResponseModel;

public class UserCardGuardModel extends AdResponseModel {
    public UserCardGuardModel.DataBean data;

    public UserCardGuardModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String number = "";
        /**
         * star can be null, so a chain such as getStar().getUinfo() needs a check on star first.
         */
        public UserCardGuardModel.DataBean.StarBean star;

        public String getNumber() {
            return number;
        }

        public UserCardGuardModel.DataBean.StarBean getStar() {
            return star;
        }

        public static class StarBean {
            public ZjUnifoBean uinfo;

            public ZjUnifoBean getUinfo() {
                return uinfo;
            }
        }
    }
}
