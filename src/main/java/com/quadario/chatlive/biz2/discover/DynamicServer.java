/*
 * Declares the Retrofit endpoints behind DynamicApi: three GETs that are paged or keyed by query
 * parameters, and one form POST for liking.
 */
package com.quadario.chatlive.biz2.discover;

import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by DynamicApi.
 */
public interface DynamicServer {

    @GET("/dynamic/list")
    Call<DynamicListModel> getDynamicList(@Query("pageno") int pageno);

    @GET("/dynamic/detail")
    Call<DynamicDetailModel> getDynamicDetail(@Query("id") String id);

    /**
     * Retrofit adds query parameters in parameter order, so pageno comes before uid in the built
     * URL.
     */
    @GET("/dynamic/userlist")
    Call<DynamicListModel> loadDynamicList(@Query("pageno") int pageno, @Query("uid") String uid);

    /**
     * The id travels in a form-encoded body, not in the query string.
     */
    @FormUrlEncoded
    @POST("/dynamic/like")
    Call<DynamicLikedResponse> like(@Field("id") String id);
}
