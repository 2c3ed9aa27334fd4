/*
 * Declares the parameterless GET /encounter/list and the form-encoded POST /encounter/like
 * carrying uid and an int type, each answered with its own model.
 */
package com.quadario.chatlive.biz2.repository;

import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit paths used by EncounterRepository.
 */
public interface EncounterServer {

    @GET("/encounter/list")
    Call<EncounterModel> getEncounterList();

    @FormUrlEncoded
    @POST("/encounter/like")
    Call<DoLikeResponse> doLike(@Field("uid") String uid, @Field("type") int type);
}
