/*
 * Response behind a user card. data holds the card user's profile, a role with a level string, a
 * forbid flag, money info and a gift ranking list. The getters return each field as stored, with
 * no conversion or defaulting. Numeric profile values are ints, and identity and display fields
 * are strings that default to empty.
 */
package com.quadario.chatlive.biz2.model.live;

import com.quadario.chatlive.biz2.model.live.LiveRankListModel.DataBean.ItemsBean.UinfoBean;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class UserCardModel extends AdResponseModel {
    public UserCardModel.DataBean data;

    public UserCardModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public UserCardModel.DataBean.MinfoBean minfo;
        public UserCardModel.DataBean.RoleBean role;
        public boolean forbid;
        public UserCardModel.DataBean.UinfoBean uinfo;
        /**
         * Stays null when absent; getGiftranklist returns it without substituting an empty list.
         */
        public List<UserCardModel.DataBean.GiftRankBean> giftranklist;

        public UserCardModel.DataBean.RoleBean getRole() {
            return role;
        }

        public boolean isForbid() {
            return forbid;
        }

        /**
         * UinfoBean resolves to the nested card user class, not the imported LiveRankListModel
         * type, because a member class shadows a single-type import; the same holds inside
         * GiftRankBean.
         */
        public UinfoBean getUinfo() {
            return uinfo;
        }

        /**
         * The user shown on the user card.
         */
        public static class UinfoBean {
            public String uid = "";
            public String nick = "";
            public String avatar = "";
            public String country = "";
            public String sign = "";
            /**
             * gdtype and blauth are kept as raw strings; nothing here interprets them.
             */
            public String gdtype = "";
            public String blauth = "";
            /**
             * gender is an int here, whereas LiveRankListModel's user info keeps gender as a
             * string.
             */
            public int gender;
            public int level;
            public int roomlevel;
            /**
             * vip and svip are int codes here rather than the booleans used in LiveRankListModel's
             * user info.
             */
            public int vip;
            public int svip;
            /**
             * follow, fans, receive and send are plain int counts with no getter-side conversion.
             */
            public int follow;
            public int fans;
            public int receive;
            public int send;
            public String video = "";

            public String getVideo() {
                return video;
            }

            public String getUid() {
                return uid;
            }

            public String getNick() {
                return nick;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getCountry() {
                return country;
            }

            public String getSign() {
                return sign;
            }

            public String getGdtype() {
                return gdtype;
            }

            public String getBlauth() {
                return blauth;
            }

            public int getGender() {
                return gender;
            }

            public int getLevel() {
                return level;
            }

            public int getRoomlevel() {
                return roomlevel;
            }

            public int getVip() {
                return vip;
            }

            public int getSvip() {
                return svip;
            }

            public int getFollow() {
                return follow;
            }

            public int getFans() {
                return fans;
            }

            public int getReceive() {
                return receive;
            }

            public int getSend() {
                return send;
            }
        }

        public List<GiftRankBean> getGiftranklist() {
            return giftranklist;
        }

        /**
         * One entry of the user's gift ranking, top sender first.
         */
        public static class GiftRankBean {
            public String uid = "";
            /**
             * Typed as the nested card UinfoBean, so ranking entries share the full card profile
             * shape, including fields a ranking may leave at their defaults.
             */
            public UinfoBean uinfo;

            public String getUid() {
                return uid;
            }

            public UinfoBean getUinfo() {
                return uinfo;
            }
        }

        public static class MinfoBean {
            public String videoprice = "";
            /**
             * ml is an int while videoprice beside it is a string.
             */
            public int ml;
        }

        public static class RoleBean {
            public String lv = "";

            public String getLv() {
                return lv;
            }
        }
    }
}
