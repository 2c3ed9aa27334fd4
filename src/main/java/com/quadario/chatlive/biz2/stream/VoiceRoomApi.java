/*
 * Fetches a host's voice room info through NetWorks, from one lazily created shared instance. Its
 * single method wraps the VoiceRoomInfoServer call with the base URL and a fixed request id.
 */
package com.quadario.chatlive.biz2.stream;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Voice room info of a host.
 */
public class VoiceRoomApi {

    /**
     * volatile lets threads that skip the lock see the instance only once it is fully built.
     */
    private static volatile VoiceRoomApi instance;

    public static VoiceRoomApi getInstance() {
        // The inner null check under the lock keeps two racing callers from each creating an
        // instance.
        if (instance == null) {
            synchronized (VoiceRoomApi.class) {
                if (instance == null) {
                    instance = new VoiceRoomApi();
                }
            }
        }
        return instance;
    }

    public void getVoiceRoomInfo(LifecycleOwner owner, String hostId, ResponseCallback<VoiceRoomInfoModel> listener) {
        new NetWorks<VoiceRoomInfoModel>(owner, listener) {

            @Override
            public Call<VoiceRoomInfoModel> createCall(Retrofit retrofit) {
                // hostId goes out as the hostid query value.
                return retrofit.create(VoiceRoomInfoServer.class).getVoiceRoomInfo(hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11120";
            }
        }.execute();
    }
}
