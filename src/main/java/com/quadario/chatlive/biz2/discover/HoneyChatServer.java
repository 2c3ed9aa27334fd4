/*
 * Declares the three Retrofit GETs behind HoneyChatApi. Only the list takes query parameters; the
 * filter and recommend calls take none.
 */
package com.quadario.chatlive.biz2.discover;

import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by HoneyChatApi.
 */
public interface HoneyChatServer {

    /**
     * pageno comes before keyword in the built query, following parameter order.
     */
    @GET("/michat/list")
    Call<HoneyChatModel> getHoneyChatList(@Query("pageno") int pageno, @Query("keyword") String keyword);

    @GET("/michat/filter")
    Call<HoneyChatFilterModel> getFilterOptions();

    @GET("/michat/recommend")
    Call<HoneyChatModel> getRecommendList();
}
