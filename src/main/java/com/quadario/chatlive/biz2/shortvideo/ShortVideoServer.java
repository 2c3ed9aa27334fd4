/*
 * Declares the Retrofit calls for the short-video feed, one user's videos, and follow and
 * unfollow. ShortVideoApi turns these into live calls.
 */
package com.quadario.chatlive.biz2.shortvideo;

import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by ShortVideoApi.
 */
public interface ShortVideoServer {

    @GET("/video/list")
    Call<HoneyShortVideoModel> getVideoList(@Query("pageno") int pageno, @Query("channel") String channel);

    /**
     * Both values are query parameters, for example uid=abc&pageno=1 appended to /video/userlist.
     */
    @GET("/video/userlist")
    Call<HoneyShortVideoModel> loadUserVideos(@Query("uid") String uid, @Query("pageno") int pageno);

    /**
     * Uses the same path and hostid field as FollowServer.follow.
     */
    @FormUrlEncoded
    @POST("/user/newfollowadd")
    Call<FollowCommonModel> follow(@Field("hostid") String hostid);

    @FormUrlEncoded
    @POST("/user/followdel")
    Call<FollowCommonModel> unfollow(@Field("hostid") String hostid);
}
