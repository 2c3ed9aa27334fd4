/*
 * Declares the GET request for one page of voice rooms, with the page number sent as the pageno
 * query parameter.
 */
package com.quadario.chatlive.biz2.voiceroom;

import com.quadario.chatlive.biz2.model.vocieroom.VoiceRoomListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by VoiceRoomBiz.
 */
public interface VoiceRoomListServer {

    @GET("/voiceroom/list")
    Call<VoiceRoomListModel> loadRooms(@Query("pageno") int pageno);
}
