/*
 * Declares the Retrofit GET on /guard/list, which takes the user id as uid and the page number as
 * the int query key pageno.
 */
package com.quadario.chatlive.biz2.guard;

import com.quadario.chatlive.biz2.model.guard.GuardianListModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by GuardianListApi.
 */
public interface GuardianListServer {

    @GET("/guard/list")
    Call<GuardianListModel> loadGuardianList(@Query("uid") String uid, @Query("pageno") int pageno);
}
