/*
 * A Kotlin one-argument function object that, given a Retrofit instance, builds the
 * inviteEnterRoom call for a fixed user id and host id. It can be used wherever a Function1 from
 * Retrofit to that call is expected.
 */
package com.quadario.chatlive.biz2.voiceroom;

import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomInviteModel;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * 创建邀请用户进入房间的请求
 */
final class InviteEnterRoomCreator extends Lambda<Call<VoiceRoomInviteModel>> implements Function1<Retrofit, Call<VoiceRoomInviteModel>> {
    final String uid;
    final String hostId;

    @Override
    public final Call<VoiceRoomInviteModel> invoke(Retrofit it) {
        Call<VoiceRoomInviteModel> call = it.create(VoiceRoomServer.class).inviteEnterRoom(this.uid, this.hostId);
        return call;
    }

    InviteEnterRoomCreator(String uid, String hostId) {
        // super(1) gives the Lambda base an arity of one, matching the single Retrofit parameter
        // of invoke.
        super(1);
        this.uid = uid;
        this.hostId = hostId;
    }
}
