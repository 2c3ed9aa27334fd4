/*
 * Describes the request that takes a user off the mic, with a BooleanStateModel reply. createCall
 * forwards the stored uid to leaveLive.
 */
package com.quadario.chatlive.biz2.voiceroom;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * @Description: 下麦
 */
public final class LeaveLiveRequest extends NetWorks<BooleanStateModel> {

    final String uid;

    /**
     * NetWorks is built from the second of the two owner and callback pairs. The first pair is
     * kept in the fields declared after this constructor.
     */
    public LeaveLiveRequest(String uid, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.uid = uid;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;


    @Override
    public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        // Each call makes a fresh VoiceRoomServer proxy and returns an unsent Call.
        return retrofit.create(VoiceRoomServer.class).leaveLive(uid);
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }

    @Override
    protected String getReqId() {
        return "10307";
    }
}
