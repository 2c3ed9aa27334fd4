/*
 * Describes the request that invites a user to connect on the mic, answered with a
 * BooleanStateModel. The uid and sort value are set once and handed to inviteLive whenever
 * createCall runs.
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
 * @Description: 连麦邀请
 */
public final class InviteLiveRequest extends NetWorks<BooleanStateModel> {

    final String uid;

    final int sort;

    /**
     * uid and sort go to their fields, lifecycleOwner and callback go to this class's fields, and
     * owner and callback2 go to the NetWorks constructor.
     */
    public InviteLiveRequest(String uid, int sort, LifecycleOwner lifecycleOwner, ResponseCallback callback, LifecycleOwner owner, ResponseCallback callback2) {
        super(owner, callback2);
        this.uid = uid;
        this.sort = sort;
        this.owner = lifecycleOwner;
        this.callback = callback;
    }

    final LifecycleOwner owner;
    final ResponseCallback callback;


    @Override
    public Call<BooleanStateModel> createCall(Retrofit retrofit) {
        return retrofit.create(VoiceRoomServer.class).inviteLive(uid, sort);
    }

    @Override
    public String getBaseUrl() {
        return UrlConstants.BASE_URL_M_API;
    }

    @Override
    protected String getReqId() {
        // Returns a fixed request id string that differs from those of the sibling voice room
        // requests.
        return "10308";
    }
}
