/*
 * Declares three form-encoded POSTs under /dynamic, all answered with AdResponseModel: publish
 * sends content, imgs and video, delete sends one id, and admindelete sends uid with id.
 */
package com.quadario.chatlive.biz2.repository;

import com.quadario.chatlive.net2.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by DynamicRepository.
 */
public interface DynamicServer {

    @FormUrlEncoded
    @POST("/dynamic/publish")
    Call<AdResponseModel> publishDynamic(@Field("content") String content, @Field("imgs") String imgs, @Field("video") String video);

    @FormUrlEncoded
    @POST("/dynamic/delete")
    Call<AdResponseModel> deleteDynamic(@Field("id") String id);

    @FormUrlEncoded
    @POST("/dynamic/admindelete")
    Call<AdResponseModel> adminDeleteDynamic(@Field("uid") String uid, @Field("id") String id);
}
