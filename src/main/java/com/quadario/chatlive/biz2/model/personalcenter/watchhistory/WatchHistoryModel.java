package com.quadario.chatlive.biz2.model.personalcenter.watchhistory;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel.DataBean.ItemsBean.UinfoBean;
import java.util.List;

public class WatchHistoryModel extends BaseListModel<WatchHistoryModel.DataBean.ItemsBean> {
    public WatchHistoryModel.DataBean data;

    @Override
    public List<WatchHistoryModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<WatchHistoryModel.DataBean.ItemsBean> items;

        public static class ItemsBean {
            public String uid = "";
            public WatchHistoryModel.DataBean.ItemsBean.UinfoBean uinfo;

            public String getUid() {
                return uid;
            }

            public WatchHistoryModel.DataBean.ItemsBean.UinfoBean getUinfo() {
                return uinfo;
            }

            /**
             * The listed user, as the list endpoints send it.
             */
            public static class UinfoBean {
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
