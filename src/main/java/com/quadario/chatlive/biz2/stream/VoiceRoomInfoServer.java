/*
 * Declares the single GET that VoiceRoomApi uses to read a host's voice room info by hostid.
 */
package com.quadario.chatlive.biz2.stream;

import com.quadario.chatlive.biz2.model.stream.VoiceRoomInfoModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by VoiceRoomApi.
 */
public interface VoiceRoomInfoServer {

    @GET("/voiceroom/info")
    Call<VoiceRoomInfoModel> getVoiceRoomInfo(@Query("hostid") String hostid);
}
