/*
 * Declares the Retrofit endpoints for dynamic comments: one GET with query parameters and two
 * form-encoded POSTs.
 */
package com.quadario.chatlive.biz2.discover;

import com.quadario.chatlive.biz2.model.discover.DynamicCommentListModel;
import com.quadario.chatlive.biz2.model.discover.DynamicCommentResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicCommnetDeleteResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by DynamicCommentApi.
 */
public interface DynamicCommentServer {

    /**
     * The leading slash makes Retrofit resolve the path from the root of the base URL's host,
     * dropping any path the base URL carries.
     */
    @GET("/dynamic/commentlist")
    Call<DynamicCommentListModel> getCommentList(@Query("uid") String uid, @Query("id") String id, @Query("pageno") int pageno);

    @FormUrlEncoded
    @POST("/dynamic/comment")
    Call<DynamicCommentResponse> sendComment(@Field("id") String id, @Field("content") String content, @Field("touid") String toUid);

    @FormUrlEncoded
    @POST("/dynamic/delcomment")
    Call<DynamicCommnetDeleteResponse> deleteComment(@Field("id") String id, @Field("cid") String cid);
}
