/*
 * Retrofit declarations of two GET calls that each send one id as the tid query parameter.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.IntimacyTaskModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit paths used by IntimacyService.
 */
public interface IntimacyServer {

    @GET("/intimacy/info")
    Call<IntimacyInfoModel> getIntimacyInfo(@Query("tid") String tid);

    /**
     * Shares the tid query parameter with the info call, and the leading slash makes the path
     * resolve from the base URL's host.
     */
    @GET("/intimacy/task")
    Call<IntimacyTaskModel> getIntimacyTask(@Query("tid") String tid);
}
