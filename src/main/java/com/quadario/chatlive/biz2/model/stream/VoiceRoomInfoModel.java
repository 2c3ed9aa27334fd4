/*
 * Holds the details of a voice room. These are the host's profile strings, the person count and
 * play status, a photo of the PhotoBean type from StartVoiceRoomModel, and a list of users. Some
 * fields, such as gender, channelId, hideProfile and users, have no getter and are read directly.
 */
package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel.DataBean.PhotoBean;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomMBean;
import com.quadario.chatlive.net2.AdResponseModel;
import java.util.List;

public class VoiceRoomInfoModel extends AdResponseModel {
    public VoiceRoomInfoModel.DataBean data;

    public VoiceRoomInfoModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String gender = "";
        public String avatar = "";
        public String nick = "";
        public String personNum = "";
        /**
         * A shared type: any change to StartVoiceRoomModel.DataBean.PhotoBean changes this field's
         * shape as well.
         */
        public StartVoiceRoomModel.DataBean.PhotoBean photo;
        public String playStatus = "";
        public String channelId = "";
        /**
         * An int that defaults to 0 when not set.
         */
        public int hideProfile;
        /**
         * users starts null, unlike the string fields, so iterating it needs a null check.
         */
        public List<VoiceRoomMBean> users;
        public String receive = "";
        public String uid = "";

        public String getAvatar() {
            return avatar;
        }

        public String getNick() {
            return nick;
        }

        public String getPersonNum() {
            return personNum;
        }

        public StartVoiceRoomModel.DataBean.PhotoBean getPhoto() {
            return photo;
        }

        public String getPlayStatus() {
            return playStatus;
        }

        public String getReceive() {
            return receive;
        }

        public String getUid() {
            return uid;
        }
    }
}
