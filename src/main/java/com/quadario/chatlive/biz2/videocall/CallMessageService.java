/*
 * Retrofit declaration of the message send, a form-encoded POST whose body carries the tid and msg
 * values as fields.
 */
package com.quadario.chatlive.biz2.videocall;

import com.quadario.chatlive.biz2.model.videocall.CallSendMsgResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CallMessageService {

    @FormUrlEncoded
    @POST("/message/sendusermsg")
    Call<CallSendMsgResponseModel> sendUserMsg(@Field("tid") String tid, @Field("msg") String msg);

}
