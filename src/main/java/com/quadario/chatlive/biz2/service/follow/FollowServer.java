/*
 * Declares the Retrofit calls for following, unfollowing and paging through followed users.
 * FollowService builds an implementation with retrofit.create and runs each call through NetWorks.
 */
package com.quadario.chatlive.biz2.service.follow;

import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by FollowService.
 */
public interface FollowServer {

    @FormUrlEncoded
    @POST("/user/newfollowadd")
    Call<FollowCommonModel> follow(@Field("hostid") String hostid);

    @FormUrlEncoded
    @POST("/user/followdel")
    Call<FollowCommonModel> unfollow(@Field("hostid") String hostid);

    /**
     * pageno and pagenum go into the URL query string, for example pageno=2&pagenum=20.
     */
    @GET("/user/follows")
    Call<FollowsModel> loadFollows(@Query("pageno") int pageno, @Query("pagenum") int pagenum);
}
