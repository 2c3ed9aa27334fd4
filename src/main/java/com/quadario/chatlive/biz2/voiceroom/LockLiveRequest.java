/*
 * Describes the request that locks the mic by sending an act code and a sort value, answered with
 * a BooleanStateModel. Both ints are forwarded unchanged to lockLive.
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
 * @Description: 锁麦
 */
public final class LockLiveRequest extends NetWorks<BooleanStateModel> {

    /**
     * Passed through as given; nothing here checks it, so any int reaches the server.
     */
    final int act;

    final int sort;


    /**
     * super gets owner and callback2, while lifecycleOwner and callback go to this class's fields.
     */
    public LockLiveRequest(int act, int sort, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.act = act;
        this.sort = sort;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;


    @Override
    public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        return retrofit.create(VoiceRoomServer.class).lockLive(act, sort);
    }

    @Override
    protected String getReqId() {
        return "10311";
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }
}
