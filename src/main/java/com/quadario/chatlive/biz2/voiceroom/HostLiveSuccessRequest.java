/*
 * Describes the request that reports whether a host's live broadcast on a channel succeeded, with
 * a BooleanStateModel reply. Both the channel id and the status integer are fixed at construction
 * and forwarded unchanged to hostLiveSuccess.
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
 * @Description: 主播直播成功\失败
 */
public final class HostLiveSuccessRequest extends NetWorks<BooleanStateModel> {

    final String channelId;

    /**
     * Passed through as it is; this class gives no meaning to particular values and does no range
     * check.
     */
    final int status;

    /**
     * The last owner and callback pair goes to super, and the first pair goes to the fields below.
     */
    public HostLiveSuccessRequest(String channelId, int status, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.channelId = channelId;
        this.status = status;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;


    @Override
    public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        return retrofit.create(VoiceRoomServer.class).hostLiveSuccess(channelId, status);
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }

    @Override
    protected String getReqId() {
        return "10303";
    }
}
