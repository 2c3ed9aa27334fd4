/*
 * Retrofit GETs for the discover header and the paged discover list.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by LiveDiscoverBiz.
 */
public interface LiveDiscoverServer {

    @GET("/discover/header")
    Call<LiveDiscoverHeaderModel> loadHeader();

    /**
     * The int arguments are written as decimal query values, so 1 and 20 become
     * pageno=1&pagenum=20.
     */
    @GET("/discover/list")
    Call<LiveDiscoverListModel> loadList(@Query("pageno") int pageno, @Query("pagenum") int pagenum);
}
