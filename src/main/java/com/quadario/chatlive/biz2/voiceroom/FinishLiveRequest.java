/*
 * Describes the request that ends a live broadcast on a channel. The reply is a
 * VoiceRoomFinishModel rather than a plain boolean state, and the channel id is fixed at
 * construction and passed to finishLive.
 */
package com.quadario.chatlive.biz2.voiceroom;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomFinishModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * @Description: 结束直播
 */
public final class FinishLiveRequest extends NetWorks<VoiceRoomFinishModel> {

    final String channelId;

    /**
     * super receives owner and callback2, the last two arguments. lifecycleOwner and callback go
     * into this class's final fields, which this.owner reaches past the parameter of the same
     * name.
     */
    public FinishLiveRequest(String channelId, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.channelId = channelId;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;

    @Override
    public Call<VoiceRoomFinishModel> createCall(Retrofit retrofit) {
        return retrofit.create(VoiceRoomServer.class).finishLive(channelId);
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }

    @Override
    protected String getReqId() {
        return "10312";
    }
}
