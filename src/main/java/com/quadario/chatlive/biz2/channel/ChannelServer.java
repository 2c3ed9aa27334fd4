/*
 * Retrofit GET for one channel by id.
 */
package com.quadario.chatlive.biz2.channel;

import com.quadario.chatlive.net2.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by ChannelManager.
 */
public interface ChannelServer {

    /**
     * The id goes in the channelid query parameter.
     */
    @GET("/live/channel")
    Call<AdResponseModel> requestChannel(@Query("channelid") String channelid);
}
