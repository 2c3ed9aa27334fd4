/*
 * Declares two Retrofit GETs. /guard/star takes the user as uid, while /guard/info takes it under
 * the query key hostid.
 */
package com.quadario.chatlive.biz2.guard;

import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by GuardianApi.
 */
public interface GuardianServer {

    @GET("/guard/star")
    Call<GuardStarModel> loadGuardStar(@Query("uid") String uid);

    @GET("/guard/info")
    Call<GuardInfoModel> loadGuardInfo(@Query("hostid") String hostid);
}
