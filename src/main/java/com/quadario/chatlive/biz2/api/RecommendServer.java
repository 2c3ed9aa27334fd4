/*
 * Retrofit GET for a page of the recommend list.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.RecommendMergeListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by RecommendBiz.
 */
public interface RecommendServer {

    /**
     * The response is typed as RecommendMergeListModel, and paging uses pageno and pagenum.
     */
    @GET("/live/recommend")
    Call<RecommendMergeListModel> loadRecommend(@Query("pageno") int pageno, @Query("pagenum") int pagenum);
}
