/*
 * Declares the GET request for a user's personal center info, with the user id sent as the uid
 * query parameter.
 */
package com.quadario.chatlive.biz2.usercenter;

import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by PersonalInfoApi.
 */
public interface PersonalInfoServer {

    @GET("/ucenter/info")
    Call<PersonalCenterInfo> loadPersonalInfo(@Query("uid") String uid);
}
