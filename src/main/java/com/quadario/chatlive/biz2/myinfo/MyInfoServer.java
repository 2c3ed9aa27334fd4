/*
 * Declares two GET endpoints with no parameters. Because each path starts with a slash, Retrofit
 * resolves it from the host root of whatever base URL the caller's Retrofit instance uses.
 */
package com.quadario.chatlive.biz2.myinfo;

import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit paths used by MyInfoService.
 */
public interface MyInfoServer {

    @GET("/ucenter/balance")
    Call<MyInfoBalanceModel> getBalance();

    @GET("/user/myinfo")
    Call<MyInfoDetailModel> getMyInfoDetail();
}
