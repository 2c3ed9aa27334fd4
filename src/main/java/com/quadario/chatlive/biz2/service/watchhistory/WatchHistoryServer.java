/*
 * Declares the Retrofit calls that page through watch history, delete one entry by uid and clear
 * history by type. WatchHistoryService creates the implementation.
 */
package com.quadario.chatlive.biz2.service.watchhistory;

import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.ClearWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.DeleteWatchHistoryModel;
import com.quadario.chatlive.biz2.model.personalcenter.watchhistory.WatchHistoryModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by WatchHistoryService.
 */
public interface WatchHistoryServer {

    /**
     * This is a GET, so the paging values travel in the query string rather than in a form body.
     */
    @GET("/history/list")
    Call<WatchHistoryModel> getWatchHistory(@Query("pageno") int pageno, @Query("pagenum") int pagenum);

    @FormUrlEncoded
    @POST("/history/delete")
    Call<DeleteWatchHistoryModel> deleteWatchHistory(@Field("uid") String uid);

    /**
     * type is passed through from the caller unchanged as a form field.
     */
    @FormUrlEncoded
    @POST("/history/clear")
    Call<ClearWatchHistoryModel> clearWatchHistory(@Field("type") String type);
}
