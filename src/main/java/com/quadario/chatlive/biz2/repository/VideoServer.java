/*
 * Declares the /cover endpoints: a parameterless GET for the video list and three form-encoded
 * POSTs answered with SimpleResponseModel. updatevideo sends videoid, id and img together, while
 * set and delete each send only id.
 */
package com.quadario.chatlive.biz2.repository;

import com.quadario.chatlive.biz2.model.encounter.SimpleResponseModel;
import com.quadario.chatlive.biz2.model.encounter.VideoListModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Retrofit paths used by VideoRepository.
 */
public interface VideoServer {

    @GET("/cover/videos")
    Call<VideoListModel> getVideoList();

    @FormUrlEncoded
    @POST("/cover/updatevideo")
    Call<SimpleResponseModel> updateVideoCover(@Field("videoid") String videoid, @Field("id") String id, @Field("img") String img);

    @FormUrlEncoded
    @POST("/cover/set")
    Call<SimpleResponseModel> setCover(@Field("id") String id);

    @FormUrlEncoded
    @POST("/cover/delete")
    Call<SimpleResponseModel> deleteCover(@Field("id") String id);
}
