/*
 * Declares the Retrofit interface for the caller's blacklist: a paged list fetched by GET with
 * pageno and pagenum query values, add and remove posted with the single form field uid, and a
 * membership check sent as a uid query value. The three single-user calls share the
 * DeleteBlacklistModel response type.
 */
package com.quadario.chatlive.biz2.personalcenter.blacklist;

import com.quadario.chatlive.biz2.model.personalcenter.blacklist.BlacklistModel;
import com.quadario.chatlive.biz2.model.personalcenter.blacklist.DeleteBlacklistModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by BlacklistApi.
 */
public interface BlacklistServer {

    @GET("/blacklist/list")
    Call<BlacklistModel> getBlacklist(@Query("pageno") int pageno, @Query("pagenum") int pagenum);

    @FormUrlEncoded
    @POST("/blacklist/add")
    Call<DeleteBlacklistModel> addBlacklist(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/blacklist/remove")
    Call<DeleteBlacklistModel> removeBlacklist(@Field("uid") String uid);

    /** data: whether the user is in the caller's blacklist. */
    @GET("/blacklist/check")
    Call<DeleteBlacklistModel> checkBlacklist(@Query("uid") String uid);
}
