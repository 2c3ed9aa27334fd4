/*
 * Describes the request that answers a mic invitation identified by rid, with an isAgree flag, and
 * expects a BooleanStateModel. createCall sends both fields through responseInviteLive.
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
 * @Description: 是否同意连麦
 */
public final class ResponseInviteLiveRequest extends NetWorks<BooleanStateModel> {

    final String rid;

    /**
     * Held as an int rather than a boolean and sent unchanged; nothing here limits it to
     * particular values.
     */
    final int isAgree;


    /**
     * The last two arguments build the NetWorks base. The earlier lifecycleOwner and callback are
     * stored in the final fields below.
     */
    public ResponseInviteLiveRequest(String rid, int isAgree, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.rid = rid;
        this.isAgree = isAgree;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;


    @Override
    public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        return retrofit.create(VoiceRoomServer.class).responseInviteLive(rid, isAgree);
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }

    /**
     * Returns a fixed request id string that differs from those of the sibling voice room
     * requests.
     */
    @Override
    protected String getReqId() {
        return "10309";
    }
}
