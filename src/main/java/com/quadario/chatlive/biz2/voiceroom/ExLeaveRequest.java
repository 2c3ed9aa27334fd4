/*
 * Describes the request that leaves a room channel and expects a BooleanStateModel reply. The
 * NetWorks superclass is built from the second owner and callback, and createCall turns the stored
 * channel id into the Retrofit call.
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
 * @Description: 退出直播间
 */
public final class ExLeaveRequest extends NetWorks<BooleanStateModel> {

    final String channelId;

    /**
     * Only the second owner and callback reach super. The first pair is kept in this class's own
     * fields: the parameter named owner hides the field, so this.owner is the field.
     */
    public ExLeaveRequest(String channelId, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.channelId = channelId;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;


    @Override
    public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        // A new VoiceRoomServer proxy is created on every call, and the returned Call has not been
        // sent yet.
        return retrofit.create(VoiceRoomServer.class).exLeave(channelId);
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }

    @Override
    protected String getReqId() {
        return "10313";
    }
}
