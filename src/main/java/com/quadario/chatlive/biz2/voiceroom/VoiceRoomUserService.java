/*
 * Loads one page of the users in a host's voice room through a lazily created single instance.
 * loadUsers builds an anonymous NetWorks subclass whose createCall passes the page and host id to
 * the Retrofit interface, and which also names the base URL and a request id. Calling execute runs
 * it, and the model or the failure goes to the callback.
 */
package com.quadario.chatlive.biz2.voiceroom;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged users of a host's voice room.
 */
public class VoiceRoomUserService {

    private static volatile VoiceRoomUserService instance;

    public static VoiceRoomUserService getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomUserService.class) {
                if (instance == null) {
                    instance = new VoiceRoomUserService();
                }
            }
        }
        return instance;
    }

    /**
     * page and hostId are passed as they are, to pageno and hostid; no check is made here for a
     * null or empty host id.
     */
    public void loadUsers(LifecycleOwner owner, int page, String hostId, ResponseCallback<VoiceRoomUserBeanListModel> listener) {
        new NetWorks<VoiceRoomUserBeanListModel>(owner, listener) {

            @Override
            public Call<VoiceRoomUserBeanListModel> createCall(Retrofit retrofit) {
                return retrofit.create(VoiceRoomUserServer.class).loadUsers(page, hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11125";
            }
        }.execute();
    }
}
