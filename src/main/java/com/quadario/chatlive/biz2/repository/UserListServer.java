/*
 * Declares two paged GETs, /encounter/likeme with pageno, pagenum and type and /encounter/bothlike
 * with pageno alone, plus a form-encoded POST to /encounter/like carrying only uid. Both lists
 * parse as UserListModel and the like as DoLikeResponse.
 */
package com.quadario.chatlive.biz2.repository;

import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by UserListRepository.
 */
public interface UserListServer {

    @GET("/encounter/likeme")
    Call<UserListModel> getLikeMeList(@Query("pageno") int pageno, @Query("pagenum") int pagenum, @Query("type") int type);

    @GET("/encounter/bothlike")
    Call<UserListModel> getBothLikeList(@Query("pageno") int pageno);

    @FormUrlEncoded
    @POST("/encounter/like")
    Call<DoLikeResponse> likeBack(@Field("uid") String uid);
}
