/*
 * One page of followed users for the shared list machinery. getListData unwraps data.items. Its
 * UinfoBean also serves as the base class for the user info in BlacklistModel, FansModel and
 * WatchHistoryModel. Adding a field there therefore changes all four list models. Every string
 * field defaults to empty and every number to zero.
 */
package com.quadario.chatlive.biz2.model.personalcenter.follows;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import java.util.List;

public class FollowsModel extends BaseListModel<FollowsModel.DataBean.ItemsBean> {
    public FollowsModel.DataBean data;

    /**
     * Returns null when data is null, otherwise data.items as received. That may be null or empty
     * too.
     */
    @Override
    public List<FollowsModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<FollowsModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String uid = "";
            public FollowsModel.DataBean.ItemsBean.UinfoBean uinfo;

            public String getUid() {
                return uid;
            }

            public FollowsModel.DataBean.ItemsBean.UinfoBean getUinfo() {
                return uinfo;
            }

            /**
             * The listed user, as the list endpoints send it.
             */
            public static class UinfoBean {
                /**
                 * Any field added or renamed here also appears in the three subclasses that extend
                 * this bean.
                 */
                public String uid = "";
                public String nick = "";
                public String avatar = "";
                public String sign = "";
                public String country = "";
                public int gender;
                public int age;
                public int vip;
                public int svip;
                public int playstatus;
                /**
                 * The only field without a getter. It starts false and is not part of the list
                 * payload handling here, so a caller toggles it directly on the instance.
                 */
                public boolean isSelected;

                public String getUid() {
                    return uid;
                }

                public String getNick() {
                    return nick;
                }

                public String getAvatar() {
                    return avatar;
                }

                public String getSign() {
                    return sign;
                }

                public String getCountry() {
                    return country;
                }

                public int getGender() {
                    return gender;
                }

                public int getAge() {
                    return age;
                }

                public int getVip() {
                    return vip;
                }

                public int getSvip() {
                    return svip;
                }

                public int getPlaystatus() {
                    return playstatus;
                }
            }
        }
    }
}
