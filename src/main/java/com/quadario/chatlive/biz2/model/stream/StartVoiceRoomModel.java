/*
 * Holds the result of starting a voice room. Its DataBean gives the channel, the person count, the
 * start time, the uid and a nested UinfoBean with avatar and nick. PhotoBean is declared here but
 * not referenced by this class's fields. VoiceRoomInfoModel imports it for its photo field, so
 * changing PhotoBean affects that model too.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.net2.AdResponseModel;

public class StartVoiceRoomModel extends AdResponseModel {
    public StartVoiceRoomModel.DataBean data;

    public StartVoiceRoomModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String channelId = "";
        public String personNum = "";
        /**
         * startTime is kept as a string; nothing here converts it to a number.
         */
        public String startTime = "";
        public String uid = "";
        /**
         * uInfo starts null, so getuInfo() callers check it before reading avatar or nick.
         */
        public StartVoiceRoomModel.DataBean.UinfoBean uInfo;

        public String getChannelId() {
            return channelId;
        }

        public String getPersonNum() {
            return personNum;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getUid() {
            return uid;
        }

        public UinfoBean getuInfo() {
            return uInfo;
        }

        public static class PhotoBean {
            public String imgurl = "";

            public String getImgurl() {
                return imgurl;
            }
        }

        public static class UinfoBean {
            public String avatar = "";
            public String nick = "";

            public String getAvatar() {
                return avatar;
            }

            public String getNick() {
                return nick;
            }
        }
    }
}
