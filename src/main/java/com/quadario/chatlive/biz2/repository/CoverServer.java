/*
 * Declares the cover endpoints: a parameterless GET for the list and a form-encoded POST that
 * sends one id field to /encounter/setcover, answered with AdResponseModel.
 */
package com.quadario.chatlive.biz2.repository;

import com.quadario.chatlive.biz2.model.encounter.EncounterCoverListModel;
import com.quadario.chatlive.net2.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit paths used by CoverRepository.
 */
public interface CoverServer {

    @GET("/encounter/covers")
    Call<EncounterCoverListModel> getCoverList();

    @FormUrlEncoded
    @POST("/encounter/setcover")
    Call<AdResponseModel> fetchCover(@Field("id") String id);
}
