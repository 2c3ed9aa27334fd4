/*
 * Retrofit declarations for the evaluation endpoints: one GET of a static JSON file and one form
 * POST of an evaluation.
 */
package com.quadario.chatlive.biz2.videocall;

import com.quadario.chatlive.biz2.model.videocall.HostEvaluationModel;
import com.quadario.chatlive.biz2.model.videocall.HostEvaluationResultModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

public interface HostEvaluationService {
    /**
     * With no leading slash, these paths resolve against the base URL's path. The slash-prefixed
     * paths of the other services resolve against the host root instead.
     */
    @GET("static/chatappraise.json")
    Call<HostEvaluationModel> getHostEvaluations();

    @FormUrlEncoded
    @POST("michat/appraise")
    Call<HostEvaluationResultModel> postHostEvaluations(@Field("channelid") String channelId,
                                                        @Field("atype") int atype,
                                                        @Field("options") String options,
                                                        @Field("reason") String reason
    );
}
