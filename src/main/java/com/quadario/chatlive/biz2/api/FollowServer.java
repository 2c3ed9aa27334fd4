package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.FollowResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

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
}
