/*
 * Requests one page of the voice room list through a lazily created single instance. loadRooms
 * wraps the Retrofit call in an anonymous NetWorks subclass that also names the base URL and a
 * request id. Calling execute runs it, handing the VoiceRoomListModel or the failure to the
 * callback given with the lifecycle owner.
 */
package com.quadario.chatlive.biz2.voiceroom;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.vocieroom.VoiceRoomListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged voice room list.
 */
public class VoiceRoomBiz {

    private static volatile VoiceRoomBiz instance;

    public static VoiceRoomBiz getInstance() {
        if (instance == null) {
            synchronized (VoiceRoomBiz.class) {
                if (instance == null) {
                    instance = new VoiceRoomBiz();
                }
            }
        }
        return instance;
    }

    /**
     * page is passed unchanged as the pageno query parameter; no range check is made here.
     */
    public void loadRooms(LifecycleOwner owner, int page, ResponseCallback<VoiceRoomListModel> listener) {
        new NetWorks<VoiceRoomListModel>(owner, listener) {

            @Override
            public Call<VoiceRoomListModel> createCall(Retrofit retrofit) {
                return retrofit.create(VoiceRoomListServer.class).loadRooms(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11124";
            }
        }.execute();
    }
}
