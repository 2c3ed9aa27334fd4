package com.quadario.chatlive.biz2.model.stream;

import com.quadario.chatlive.biz2.model.stream.StartVoiceRoomModel.DataBean.PhotoBean;
import com.quadario.chatlive.net2.AdResponseModel;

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
        public StartVoiceRoomModel.DataBean.PhotoBean photo;
        public VoiceRoomInfoModel.DataBean.PlayStatusBean playStatus;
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

        public VoiceRoomInfoModel.DataBean.PlayStatusBean getPlayStatus() {
            return playStatus;
        }

        public String getReceive() {
            return receive;
        }

        public String getUid() {
            return uid;
        }

        public static class PlayStatusBean {
        }
    }
}
