/*
 * Retrofit form POSTs that add or remove a manager by user id.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.HostManagerModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by ManagerBiz.
 */
public interface ManagerServer {

    /**
     * Both calls share the single uid field and the HostManagerModel response, and only the path
     * differs.
     */
    @FormUrlEncoded
    @POST("/permission/addmanager")
    Call<HostManagerModel> addManager(@Field("uid") String uid);

    @FormUrlEncoded
    @POST("/permission/delmanager")
    Call<HostManagerModel> removeManager(@Field("uid") String uid);
}
