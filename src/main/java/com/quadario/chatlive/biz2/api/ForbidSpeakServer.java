/*
 * Maps the forbid and un-forbid calls onto two form POSTs under /permission, each sending the same
 * uid and hostid fields.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.ForbidSpeakModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ForbidSpeakServer {

    // 禁言
    @FormUrlEncoded
    @POST(value = "/permission/forbidspeak")
    Call<ForbidSpeakModel> forbidSpeak(@Field("uid") String uid, @Field("hostid") String hostId);

    // 解禁
    @FormUrlEncoded
    @POST(value = "/permission/delforbid")
    Call<ForbidSpeakModel> removeForbidSpeak(@Field("uid") String uid, @Field("hostid") String hostId);

}
