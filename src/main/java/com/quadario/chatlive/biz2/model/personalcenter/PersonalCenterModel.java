/*
 * Maps the personal-center response into nested beans. DataBean carries the account detail, the
 * counters and the user info. NumberBean further holds two experience beans, one for the user and
 * one for the host. Every object reference starts null, so a caller walking data.number.userexp
 * checks each level. The leaf strings default to empty.
 */
package com.quadario.chatlive.biz2.model.personalcenter;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.net2.AdResponseModel;

public class PersonalCenterModel extends AdResponseModel {
    public PersonalCenterModel.DataBean data;

    public PersonalCenterModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public PersonalCenterModel.DataBean.DetailBean detail;
        public PersonalCenterModel.DataBean.NumberBean number;
        public UserInfo uinfo;

        public PersonalCenterModel.DataBean.DetailBean getDetail() {
            return detail;
        }

        public PersonalCenterModel.DataBean.NumberBean getNumber() {
            return number;
        }

        public UserInfo getUinfo() {
            return uinfo;
        }

        /**
         * The end values are kept as raw strings, and nothing here turns them into dates.
         */
        public static class DetailBean {
            public String vip_end = "";
            public String svip_end = "";

            public String getVip_end() {
                return vip_end;
            }

            public String getSvip_end() {
                return svip_end;
            }
        }

        /**
         * The view, follow and fans counters arrive as strings, so any arithmetic on them needs
         * parsing first.
         */
        public static class NumberBean {
            public String view = "";
            public String follow = "";
            public String fans = "";
            public PersonalCenterModel.DataBean.NumberBean.UserexpBean userexp;
            public PersonalCenterModel.DataBean.NumberBean.HostexpBean hostexp;

            public String getView() {
                return view;
            }

            public String getFollow() {
                return follow;
            }

            public String getFans() {
                return fans;
            }

            public PersonalCenterModel.DataBean.NumberBean.UserexpBean getUserexp() {
                return userexp;
            }

            public PersonalCenterModel.DataBean.NumberBean.HostexpBean getHostexp() {
                return hostexp;
            }

            /**
             * Here current is an int. No rule in this class keeps current between min and max.
             */
            public static class HostexpBean {
                public int current;
                public int level;
                public int min;
                public int max;

                public int getCurrent() {
                    return current;
                }

                public int getLevel() {
                    return level;
                }

                public int getMin() {
                    return min;
                }

                public int getMax() {
                    return max;
                }
            }

            /**
             * Unlike HostexpBean.current, current here is a String, so comparing it with min or
             * max needs a parse first.
             */
            public static class UserexpBean {
                public String current = "";
                public int level;
                public int min;
                public int max;

                public String getCurrent() {
                    return current;
                }

                public int getLevel() {
                    return level;
                }

                public int getMin() {
                    return min;
                }

                public int getMax() {
                    return max;
                }
            }
        }
    }
}
