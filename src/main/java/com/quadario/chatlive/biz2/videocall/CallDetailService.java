/*
 * Retrofit declaration of the chat-info lookup, a GET that sends the chat id as the chid query
 * parameter.
 */
package com.quadario.chatlive.biz2.videocall;

import com.quadario.chatlive.biz2.model.videocall.CallDetailModel;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface CallDetailService {


    @GET("/michat/chatinfo")
    Call<CallDetailModel> getChatInfo(@Query("chid") String chatId);
}
