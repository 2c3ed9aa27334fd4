/*
 * Declares the GET request for one page of a host's voice room users, sent as the pageno and
 * hostid query parameters.
 */
package com.quadario.chatlive.biz2.voiceroom;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by VoiceRoomUserService.
 */
public interface VoiceRoomUserServer {

    @GET("/voiceroom/users")
    Call<VoiceRoomUserBeanListModel> loadUsers(@Query("pageno") int pageno, @Query("hostid") String hostid);
}
