package com.quadario.chatlive.biz2.model.personalcenter.fans;

import com.quadario.chatlive.biz2.model.list.BaseListModel;
import com.quadario.chatlive.biz2.model.live.LiveRankListModel.DataBean.ItemsBean.UinfoBean;
import java.util.List;

public class FansModel extends BaseListModel<FansModel.DataBean.ItemsBean> {
    public FansModel.DataBean data;

    public FansModel.DataBean getData() {
        return data;
    }

    @Override
    public List<FansModel.DataBean.ItemsBean> getListData() {
        return data == null ? null : data.items;
    }

    public static class DataBean {
        public List<FansModel.DataBean.ItemsBean> items;

        public List<FansModel.DataBean.ItemsBean> getItems() {
            return items;
        }

        public static class ItemsBean {
            public String follow = "";
            public int laskweek;
            public String uid = "";
            public FansModel.DataBean.ItemsBean.UinfoBean uinfo;

            public void setFollow(String follow) {
                this.follow = follow;
            }

            public String getFollow() {
                return follow;
            }

            public int getLaskweek() {
                return laskweek;
            }

            public String getUid() {
                return uid;
            }

            public FansModel.DataBean.ItemsBean.UinfoBean getUinfo() {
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
