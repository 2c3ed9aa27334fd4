/*
 * Retrofit declaration of one form-encoded POST to /room/share, carrying share type, host id, rcid
 * and type as four string fields. RoomShareBiz builds and runs this call.
 */
package com.quadario.chatlive.biz2.chat;

import com.quadario.chatlive.biz2.model.im.RquestShareModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface RoomShareApi {
    /**
     *  请求分享 Post /room/share
     */
    @FormUrlEncoded
    @POST("/room/share")
    Call<RquestShareModel> requestShare(@Field("share_type") String share_type,
                                        @Field("hostid") String hostId,
                                        @Field("rcid") String rcid,
                                        @Field("type") String type);
}
