/*
 * Posts a live-room closure for a host, either with the hostId alone or with an added reason. Each
 * call builds its request from LiveClosureServer inside an anonymous NetWorks subclass that is
 * executed at once. Both variants reach the same endpoint with the same request ID, so the only
 * difference on the wire is the extra reason field.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public class LiveClosureBiz {

    /**
     * Volatile for safe publication in the double-checked getInstance below.
     */
    private static volatile LiveClosureBiz instance;

    public static LiveClosureBiz getInstance() {
        if (instance == null) {
            synchronized (LiveClosureBiz.class) {
                if (instance == null) {
                    instance = new LiveClosureBiz();
                }
            }
        }
        return instance;
    }

    public void closeLiveRoom(LifecycleOwner owner, String hostId, ResponseCallback<ClosureLiveRoomModel> listener) {
        new NetWorks<ClosureLiveRoomModel>(owner, listener) {

            @Override
            public Call<ClosureLiveRoomModel> createCall(Retrofit retrofit) {
                // Sends only the hostid field. Use closeLiveRoomWithReason when a reason must go
                // with the closure.
                return retrofit.create(LiveClosureServer.class).closeLiveRoom(hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "1222";
            }
        }.execute();
    }

    public void closeLiveRoomWithReason(LifecycleOwner owner, String hostId, String reason, ResponseCallback<ClosureLiveRoomModel> listener) {
        new NetWorks<ClosureLiveRoomModel>(owner, listener) {

            @Override
            public Call<ClosureLiveRoomModel> createCall(Retrofit retrofit) {
                return retrofit.create(LiveClosureServer.class).closeLiveRoomWithReason(hostId, reason);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // Returns the same ID as closeLiveRoom, 1222, so the two variants cannot be told
                // apart by request ID.
                return "1222";
            }
        }.execute();
    }
}
