/*
 * Declares the Retrofit calls of the turnplate game: five form-encoded POSTs and one GET that
 * reads a room's fun status. VoiceTurnPlateBiz.Companion creates the implementation and runs each
 * call.
 */
package com.quadario.chatlive.biz2.turnplate;

import com.quadario.chatlive.biz2.model.turnplate.RoomFunStatusModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateCloseModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateEliminateModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateInitModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateJoinModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateStartModel;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit paths of the lucky turnplate game.
 */
public interface VoiceTurnPlateServer {

    /**
     * Sends only roomid and channelid; the later join, eliminate and close calls also send an id
     * field.
     */
    @FormUrlEncoded
    @POST("/turnplate/init")
    Call<TurnPlateInitModel> initTurnPlate(@Field("roomid") String roomid, @Field("channelid") String channelid);

    /**
     * join is a plain string field whose value the caller chooses.
     */
    @FormUrlEncoded
    @POST("/turnplate/start")
    Call<TurnPlateStartModel> startTurnPlate(@Field("roomid") String roomid, @Field("channelid") String channelid, @Field("join") String join);

    /**
     * id, roomid and channelid are sent in that order as form fields.
     */
    @FormUrlEncoded
    @POST("/turnplate/join")
    Call<TurnPlateJoinModel> joinTurnPlate(@Field("id") String id, @Field("roomid") String roomid, @Field("channelid") String channelid);

    @FormUrlEncoded
    @POST("/turnplate/eliminate")
    Call<TurnPlateEliminateModel> eliminateTurnPlate(@Field("id") String id, @Field("roomid") String roomid, @Field("channelid") String channelid);

    @FormUrlEncoded
    @POST("/turnplate/close")
    Call<TurnPlateCloseModel> closeTurnPlate(@Field("id") String id, @Field("roomid") String roomid, @Field("channelid") String channelid);

    /**
     * Both values are query parameters, so this call has no form body.
     */
    @GET("/turnplate/funstatus")
    Call<RoomFunStatusModel> getRoomFunStatus(@Query("hostid") String hostid, @Query("type") String type);
}
