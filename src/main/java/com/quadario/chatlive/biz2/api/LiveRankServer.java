/*
 * Retrofit GET for one page of a live ranking.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.LiveRankListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by LiveRankBiz.
 */
public interface LiveRankServer {

    /**
     * Retrofit leaves a null type or period out of the query string.
     */
    @GET("/rank/live")
    Call<LiveRankListModel> loadRank(@Query("pageno") int pageno, @Query("type") String type, @Query("period") String period);
}
