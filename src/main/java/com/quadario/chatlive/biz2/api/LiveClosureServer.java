/*
 * Maps both live-room closure calls onto one form POST to /manage/liveban; the second differs only
 * by its added reason field.
 */
package com.quadario.chatlive.biz2.api;

import com.quadario.chatlive.biz2.model.live.ClosureLiveRoomModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface LiveClosureServer {

    @FormUrlEncoded
    @POST("/manage/liveban")
    Call<ClosureLiveRoomModel> closeLiveRoom(@Field("hostid") String hostId);

    // 关闭直播间并附带原因
    @FormUrlEncoded
    @POST("/manage/liveban")
    Call<ClosureLiveRoomModel> closeLiveRoomWithReason(@Field("hostid") String hostId, @Field("reason") String reason);
}
