/*
 * Declares the GET that sends the caller's version string as a query value to /common/update.
 */
package com.quadario.chatlive.biz2.update;

import com.quadario.chatlive.biz2.model.config.UpdateModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by UpdateApi.
 */
public interface UpdateServer {

    @GET("/common/update")
    Call<UpdateModel> checkUpdate(@Query("version") String version);
}
