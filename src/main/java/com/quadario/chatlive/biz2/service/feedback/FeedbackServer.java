/*
 * Declares one form-encoded POST to /feedback/add that sends from, content and imgs as fields and
 * parses the reply as FeedbackModel.
 */
package com.quadario.chatlive.biz2.service.feedback;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by FeedbackService.
 */
public interface FeedbackServer {

    @FormUrlEncoded
    @POST("/feedback/add")
    Call<FeedbackModel> submit(@Field("from") String from, @Field("content") String content, @Field("imgs") String imgs);
}
