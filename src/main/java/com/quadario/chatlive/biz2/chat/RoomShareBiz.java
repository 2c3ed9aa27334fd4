/*
 * Lazily created shared instance that posts a room-share request through RoomShareApi. It wraps
 * the request in an anonymous NetWorks subclass that hands the parsed RquestShareModel to the
 * caller's callback.
 */
package com.quadario.chatlive.biz2.chat;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.RquestShareModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

// 房间分享
public class RoomShareBiz {
    private static RoomShareBiz instance;

    /**
     * Double-checked creation: the unlocked null test skips locking once the instance exists. The
     * second test inside the lock stops a waiting thread from replacing the instance another
     * thread just made.
     */
    public static RoomShareBiz getInstance() {
        if (instance == null) {
            synchronized (RoomShareBiz.class) {
                if (instance == null) {
                    instance = new RoomShareBiz();
                }
            }
        }
        return instance;
    }

    /**
     * The parameters are final so the anonymous subclass can capture them for use in createCall.
     */
    public void shareRoom(LifecycleOwner lifecycleOwner, final String shareType, final String hostId, final String rcid,
                          final String type,ResponseCallback<RquestShareModel> responseCallback) {
        new NetWorks<RquestShareModel>(lifecycleOwner,responseCallback) {
            @Override
            public Call<RquestShareModel> createCall(Retrofit retrofit) {
                return retrofit.create(RoomShareApi.class).requestShare(shareType,hostId,rcid,type);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL;
            }

            @Override
            protected String getReqId() {
                return "3000";
            }
        }.execute();
    }
}
