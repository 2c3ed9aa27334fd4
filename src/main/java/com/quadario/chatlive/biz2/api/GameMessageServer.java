/*
 * Retrofit declaration of the single game-play POST.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.BooleanStateModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by GameMessageSender.
 */
public interface GameMessageServer {

    /**
     * Sent form-encoded, so hostid, gameid and value go in the request body rather than in the
     * URL.
     */
    @FormUrlEncoded
    @POST("/game/play")
    Call<BooleanStateModel> sendGamePlay(@Field("hostid") String hostid, @Field("gameid") String gameid, @Field("value") String value);
}
