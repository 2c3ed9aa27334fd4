/*
 * Response whose data carries newFans as a string. getData returns null while data is unset, so
 * check it before calling getNewFans.
 */
package com.quadario.chatlive.biz2.model.voiceroom;

import com.quadario.chatlive.net2.AdResponseModel;

public class VoiceRoomFinishModel extends AdResponseModel {
    public VoiceRoomFinishModel.DataBean data;

    public VoiceRoomFinishModel.DataBean getData() {
        return data;
    }

    public static class DataBean {
        public String newFans = "";

        public String getNewFans() {
            return newFans;
        }
    }
}
