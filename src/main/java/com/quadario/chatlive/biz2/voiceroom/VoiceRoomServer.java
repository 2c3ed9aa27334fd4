package com.quadario.chatlive.biz2.voiceroom;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomFinishModel;
import com.quadario.chatlive.biz2.model.voiceroom.VoiceRoomInviteModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Retrofit paths of the voice-room requests (seats, invitations, notice).
 */
public interface VoiceRoomServer {

    /**
     * 退出直播间
     */
    @FormUrlEncoded
    @POST("/voiceroom/exleave")
    Call<BooleanStateModel> exLeave(@Field("channelid") String channelid);

    /**
     * 结束直播
     */
    @FormUrlEncoded
    @POST("/voiceroom/finish")
    Call<VoiceRoomFinishModel> finishLive(@Field("channelid") String channelid);

    /**
     * 主播直播成功\失败
     */
    @FormUrlEncoded
    @POST("/voiceroom/hostsuccess")
    Call<BooleanStateModel> hostLiveSuccess(@Field("channelid") String channelid, @Field("status") int status);

    /**
     * 邀请用户进入房间
     */
    @FormUrlEncoded
    @POST("/voiceroom/inviteenter")
    Call<VoiceRoomInviteModel> inviteEnterRoom(@Field("uid") String uid, @Field("hostid") String hostid);

    /**
     * 连麦邀请
     */
    @FormUrlEncoded
    @POST("/voiceroom/invitelive")
    Call<BooleanStateModel> inviteLive(@Field("uid") String uid, @Field("sort") int sort);

    /**
     * 上麦
     */
    @FormUrlEncoded
    @POST("/voiceroom/joinlive")
    Call<BooleanStateModel> joinLive(@Field("uid") String uid);

    /**
     * 下麦
     */
    @FormUrlEncoded
    @POST("/voiceroom/leavelive")
    Call<BooleanStateModel> leaveLive(@Field("uid") String uid);

    /**
     * 锁麦
     */
    @FormUrlEncoded
    @POST("/voiceroom/locklive")
    Call<BooleanStateModel> lockLive(@Field("act") int act, @Field("sort") int sort);

    /**
     * 是否同意连麦
     */
    @FormUrlEncoded
    @POST("/voiceroom/responseinvite")
    Call<BooleanStateModel> responseInviteLive(@Field("rid") String rid, @Field("agree") int agree);

    /**
     * 编辑房间公告
     */
    @FormUrlEncoded
    @POST("/voiceroom/notice")
    Call<VoiceRoomInviteModel> updateNotice(@Field("content") String content);
}
