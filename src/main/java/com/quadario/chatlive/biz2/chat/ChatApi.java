/*
 * Retrofit endpoint declarations for private chat: red dots, chat and message lists, sending text,
 * images, video, emoji and gifts, sharing a host, the IM token, online status, remarks,
 * translation, the invite switch, deleting a chat and acknowledging messages. GET methods pass
 * their arguments as query parameters. POST methods are form-encoded, with each argument becoming
 * one field named by its annotation. Each method only builds a Call, and nothing is sent until a
 * caller executes it.
 */
package com.quadario.chatlive.biz2.chat;

import com.quadario.chatlive.biz2.model.chat.ChatSetRemarkModel;
import com.quadario.chatlive.biz2.model.im.ChatListModel;
import com.quadario.chatlive.biz2.model.im.IMTokenModel;
import com.quadario.chatlive.biz2.model.im.InviteConfigureModel;
import com.quadario.chatlive.biz2.model.im.MsgListModel;
import com.quadario.chatlive.biz2.model.im.OnlineStatusModel;
import com.quadario.chatlive.biz2.model.im.RedDotListModel;
import com.quadario.chatlive.biz2.model.im.SendGiftRetModel;
import com.quadario.chatlive.biz2.model.im.ShareHostModel;
import com.quadario.chatlive.biz2.model.im.TransModel;
import com.quadario.chatlive.biz2.model.im.UserMessageModel;
import com.quadario.chatlive.net2.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The name sent over the wire comes from the annotation, not the Java parameter. cleanUnread sends
 * its msgType argument as tid, setRemark sends uids as tid, ackMessages sends msg_ids as msgids,
 * and sendGift sends giftId and nums as giftid and giftnum. Paging here takes int page number and
 * size, while AdminApi passes strings; both become query text. Plural fields such as tids, uids
 * and msgids each take one String, so a caller with several ids must pack them into that string
 * itself.
 */
public interface ChatApi {
    /**
     * 获取红点信息
     */
    @GET("/dot/list")
    Call<RedDotListModel> getRedDotList();

    /**
     * 获取私聊聊天记录列表
     */
    @GET("/pmsg/chatlist")
    Call<ChatListModel> getChatList(@Query("pageno") int pageno, @Query("pagenum") int pagenum);

    /**
     * 和聊主人主动发起打招呼
     */
    @FormUrlEncoded
    @POST("/pmsg/sendhello")
    Call<UserMessageModel> sendHello(@Field("tid") String tid);

    /**
     * 发送图片到聊友
     */
    @FormUrlEncoded
    @POST("/pmsg/sendimg")
    Call<UserMessageModel> sendImage(@Field("tid") String tid, @Field("img") String img);

    /**
     * 和聊主人发送礼物
     */
    @FormUrlEncoded
    @POST("/pmsg/sendgift")
    Call<SendGiftRetModel> sendGift(@Field("tid") String tid,
                                    @Field("giftid") String giftId,
                                    @Field("giftnum") int nums);

    /**
     * 获取和聊主播聊天记录
     */
    @GET("/pmsg/msglist")
    Call<MsgListModel> getMsgList(@Query("tid") String tid,
                                  @Query("msgid") String msgid,
                                  @Query("pageno") int pageno,
                                  @Query("pagenum") int pagenum);

    /**
     * Posts a video message to tid. The img field is sent alongside the video field, under the
     * same form name that sendImage uses for its picture.
     */
    @FormUrlEncoded
    @POST("/pmsg/sendvideo")
    Call<UserMessageModel> sendVideo(@Field("tid") String tid, @Field("img") String img, @Field("video") String video);

    /**
     * 发送文本到对方
     */
    @FormUrlEncoded
    @POST("/pmsg/sendtext")
    Call<UserMessageModel> sendText(@Field("tid") String tid,
                                    @Field("text") String text,
                                    @Field("translang") String translang,
                                    @Field("ishello") String ishello);

    /**
     * 清空所有小红点信息
     */
    @GET("/dot/cleanall")
    Call<AdResponseModel> cleanAllDots();

    /**
     * 清除某一条消息栏目的未读书
     */
    @GET("/pmsg/cleanunread")
    Call<AdResponseModel> cleanUnread(@Query("tid") String msgType);

    /**
     * 发送表情到对方
     */
    @FormUrlEncoded
    @POST("/pmsg/sendemoji")
    Call<UserMessageModel> sendEmoji(@Field("tid") String tid, @Field("emoji") String emoji);

    /**
     * 分享主播
     */
    @FormUrlEncoded
    @POST("/pmsg/sharehost")
    Call<ShareHostModel> shareHost(@Field("tids") String tids,
                                   @Field("hostid") String hostId,
                                   @Field("message") String message);

    /**
     * 获取im token
     */
    @GET("/user/token")
    Call<IMTokenModel> getImToken();

    /*
    获取在线用户状态 Post /pmsg/onlinestatus
    */
    @FormUrlEncoded
    @POST("/pmsg/onlinestatus")
    Call<OnlineStatusModel> getOnlineStatus(@Field("uids") String uids);

    /*
     *设置聊友备注
     * param tid 聊友id
     * param remark 用户备注
     */
    @FormUrlEncoded
    @POST("/user/setmark")
    Call<ChatSetRemarkModel> setRemark(@Field("tid") String uids, @Field("remark") String remark);

    //消息翻译
    @FormUrlEncoded
    @POST("/pmsg/trans")
    Call<TransModel> translate(@Field("id") String id, @Field("text") String text, @Field("translang") String translang);

    //获取邀请开关
    @GET("/common/invitead")
    Call<InviteConfigureModel> getInviteConfig();

    //清除聊主人聊天记录
    @FormUrlEncoded
    @POST("/pmsg/delchat")
    Call<AdResponseModel> deleteChat(@Field("id") String id);

    //线信消息确认已读
    @FormUrlEncoded
    @POST("/pmsg/ack")
    Call<AdResponseModel> ackMessages(@Field("msgids") String msg_ids);
}
