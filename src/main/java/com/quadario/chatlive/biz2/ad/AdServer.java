/*
 * Retrofit call definitions for AdManager. GET endpoints take query parameters, and POST endpoints
 * are form-encoded and take fields. Each returns a Call of its response type for NetWorks to run.
 */
package com.quadario.chatlive.biz2.ad;

import com.quadario.chatlive.biz2.model.im.RoomUserInfo;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.EndStreamModel;
import com.quadario.chatlive.biz2.model.stream.FloatMsgListBean;
import com.quadario.chatlive.biz2.model.stream.FloatMsgNumModel;
import com.quadario.chatlive.biz2.model.stream.RankModel;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.biz2.model.stream.RoomSystemMsgModel;
import com.quadario.chatlive.net2.AdResponseModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths used by AdManager.
 */
public interface AdServer {

    /**
     * Paths start with a slash, so Retrofit resolves them against the host of the base URL and
     * drops any path the base URL has.
     */
    @GET("/rank/list")
    Call<RankModel> fetchRank(@Query("type") String type, @Query("date") String date, @Query("category") String category, @Query("pageno") int pageno, @Query("pagenum") int pagenum);

    /**
     * The parameter named hostid receives the room id that AdManager passes.
     */
    @GET("/room/info")
    Call<RoomInfoModel> requestRoomInfo(@Query("hostid") String hostid, @Query("from") String from);

    @FormUrlEncoded
    @POST("/task/living")
    Call<AdResponseModel> reportLivingTask(@Field("uid") String uid, @Field("duration") String duration);

    @GET("/floatmsg/num")
    Call<FloatMsgNumModel> fetchFloatMsgNum(@Query("id") String id);

    @GET("/floatmsg/list")
    Call<FloatMsgListBean> fetchFloatMsgList();

    /**
     * A long query value is written in decimal; for example, 1700 becomes starttime=1700.
     */
    @GET("/live/endinfo")
    Call<EndStreamModel> loadEndStream(@Query("starttime") long starttime);

    @FormUrlEncoded
    @POST("/intimacy/update")
    Call<AdResponseModel> updateIntimacy(@Field("tid") String tid, @Field("uid") String uid, @Field("intimacy") String intimacy);

    /**
     * Takes the same fields as updateIntimacy plus hostid, on its own path.
     */
    @FormUrlEncoded
    @POST("/intimacy/roomupdate")
    Call<AdResponseModel> updateRoomIntimacy(@Field("hostid") String hostid, @Field("tid") String tid, @Field("uid") String uid, @Field("intimacy") String intimacy);

    @FormUrlEncoded
    @POST("/user/followdel")
    Call<AdResponseModel> unfollowUser(@Field("hostid") String hostid);

    @GET("/room/sysmsg")
    Call<RoomSystemMsgModel> loadSystemMessages(@Query("fid") String fid, @Query("ftype") String ftype);

    @GET("/room/userinfo")
    Call<RoomUserInfo> loadUserInfo(@Query("uid") String uid);

    @GET("/room/tempaction")
    Call<RoomTempActionInfo> getTempActionInfo(@Query("uid") String uid);
}
