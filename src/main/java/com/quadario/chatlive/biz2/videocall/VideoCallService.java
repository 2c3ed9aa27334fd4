/*
 * Retrofit declarations for the call endpoints under michat: actions that change state go as
 * form-encoded POSTs, while reads and the request deletion are GETs without parameters.
 */
package com.quadario.chatlive.biz2.videocall;

import com.quadario.chatlive.biz2.model.videocall.ApplyMsg;
import com.quadario.chatlive.biz2.model.videocall.VideoCallInfo;
import com.quadario.chatlive.net2.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface VideoCallService {
    /**
     * Field names are the server's wire names and differ from the Java names in places, such as
     * isagree and is_auto. Renaming a Java parameter has no effect, but changing an annotation
     * string changes the request.
     */
    @FormUrlEncoded
    @POST("/michat/apply")
    Call<VideoCallInfo> applyVideoCall(@Field("tuid") String tuid, @Field("type") int type);

    @FormUrlEncoded
    @POST("/michat/cancel")
    Call<AdResponseModel> cancelVideoCall(@Field("tuid") String tuid, @Field("type") int type);

    @FormUrlEncoded
    @POST("/michat/response")
    Call<AdResponseModel> respondVideoCall(@Field("fuid") String fuid, @Field("type") int type,@Field("isagree") int isAgree);

    @FormUrlEncoded
    @POST("/michat/callback")
    Call<AdResponseModel> reportCallStatus(@Field("status") int status);

    @FormUrlEncoded
    @POST("/michat/quit")
    Call<AdResponseModel> quitVideoCall(@Field("is_auto") int isAuto);

    @GET("/michat/getinfo")
    Call<VideoCallInfo> getVideoCallInfo();

    @GET("/michat/getapplymsg")
    Call<ApplyMsg> getApplyMsg();

    @GET("/michat/delapplymsg")
    Call<AdResponseModel> deleteApplyMsg();
}
