/*
 * Declares the single form-encoded POST to /report/add; each of the six String parameters becomes
 * a form field of the same name, and the reply parses as ReportModel.
 */
package com.quadario.chatlive.biz2.report;

import com.quadario.chatlive.biz2.model.report.ReportModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths used by ReportBiz.
 */
public interface ReportServer {

    @FormUrlEncoded
    @POST("/report/add")
    Call<ReportModel> report(@Field("tid") String tid, @Field("type") String type, @Field("reason") String reason, @Field("content") String content, @Field("show") String show, @Field("imgs") String imgs);
}
