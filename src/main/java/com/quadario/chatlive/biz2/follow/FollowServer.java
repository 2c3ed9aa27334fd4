/*
 * Declares the Retrofit GET on /user/checkfollow, whose uids and from arguments go out as query
 * keys of the same names.
 */
package com.quadario.chatlive.biz2.follow;

import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by FollowApi.
 */
public interface FollowServer {

    @GET("/user/checkfollow")
    Call<CheckFollowResponse> checkFollow(@Query("uids") String uids, @Query("from") String from);
}
