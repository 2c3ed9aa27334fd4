/*
 * Response for the user's own profile. data pairs a UserInfo with a detail block holding country,
 * VIP end and SVIP end strings. Each is exposed by a getter that returns the field as stored.
 */
package com.quadario.chatlive.biz2.model.myinfo;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.net2.AdResponseModel;

public class MyInfoDetailModel extends AdResponseModel {
    public MyInfoDetailModel.DataBean data;

    /**
     * getData can return null, and so can getDetail and getUinfo beneath it.
     */
    public MyInfoDetailModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public MyInfoDetailModel.DataBean.DetailBean detail;
        public UserInfo uinfo;

        public MyInfoDetailModel.DataBean.DetailBean getDetail() {
            return detail;
        }

        public UserInfo getUinfo() {
            return uinfo;
        }

        public static class DetailBean {
            public String country = "";
            /**
             * End times stay strings with no parsing here, so an unset value reaches callers as an
             * empty string.
             */
            public String svip_end = "";
            public String vip_end = "";

            public String getCountry() {
                return country;
            }

            public String getSvip_end() {
                return svip_end;
            }

            public String getVip_end() {
                return vip_end;
            }
        }
    }
}
