/*
 * Declares the Retrofit endpoints for following a host, unfollowing one and reading the followed
 * list. FollowBiz turns each method into an executable call through retrofit.create.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface FollowServer {

    /**
     * 加关注
     */
    @FormUrlEncoded
    @POST(value = "/user/newfollowadd")
    Call<FollowResponseModel> addFollow(@Field("hostid") String hostId, @Field("position") String position);

    /**
     * 取消关注
     */
    @FormUrlEncoded
    @POST(value = "/user/followdel")
    Call<FollowResponseModel> deleteFollow(@Field("hostid") String hostId);

    /**
     * 我的关注列表
     */
    @GET(value = "/live/follow")
    Call<MyFollowModel> getFollowList(@Query("pageno") int page, @Query("pagenum") int pageSize);
}
