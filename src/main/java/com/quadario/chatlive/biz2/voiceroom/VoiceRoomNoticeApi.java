package com.quadario.chatlive.biz2.voiceroom;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomInviteModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Voice room notice edits. The request is reached through the static InviteEnterRoomCreator holder,
 * the way its caller names it.
 */
public class VoiceRoomNoticeApi {

    public static final class InviteEnterRoomCreator {

        private InviteEnterRoomCreator() {
        }

        /**
         * Posts the new room notice of the user's voice room.
         */
        public static void updateNotice(LifecycleOwner owner, String content, ResponseCallback<VoiceRoomInviteModel> listener) {
            new NetWorks<VoiceRoomInviteModel>(owner, listener) {

                @Override
                public Call<VoiceRoomInviteModel> createCall(Retrofit retrofit) {
                    return retrofit.create(VoiceRoomServer.class).updateNotice(content);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    return "11511";
                }
            }.execute();
        }
    }
}
