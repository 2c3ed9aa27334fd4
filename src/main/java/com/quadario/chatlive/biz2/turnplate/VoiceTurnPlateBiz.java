/*
 * Sends the voice-room turnplate requests (init, start, join, eliminate and close) plus the room's
 * fun status query, all through NetWorks. The outer class cannot be instantiated, so callers reach
 * every method through the static Companion instance, for example
 * VoiceTurnPlateBiz.Companion.initTurnPlate(...). Each Companion method builds an anonymous
 * NetWorks subclass around one VoiceTurnPlateServer call, the base URL and a fixed request id,
 * then executes it. Join, eliminate and close take an id in addition to room and channel, while
 * init and start take only room and channel.
 */
package com.quadario.chatlive.biz2.turnplate;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.turnplate.RoomFunStatusModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateCloseModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateEliminateModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateInitModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateJoinModel;
import com.quadario.chatlive.biz2.model.turnplate.TurnPlateStartModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Lucky turnplate game of a voice room: init, start, join, eliminate and close, and the room's
 * fun status. Called through the Kotlin-style Companion.
 */
public final class VoiceTurnPlateBiz {

    /**
     * Created eagerly when the class loads, so no lock or null check is needed, unlike the
     * getInstance singletons in the other classes.
     */
    public static final Companion Companion = new Companion();

    /**
     * Private, so the only entry point stays the Companion.
     */
    private VoiceTurnPlateBiz() {
    }

    /**
     * Keeps no fields; every method depends only on its arguments.
     */
    public static final class Companion {

        /**
         * Private, so Companion remains the single instance, created by the outer class.
         */
        private Companion() {
        }

        /**
         * roomId and channelId are posted as roomid and channelid to /turnplate/init.
         */
        public void initTurnPlate(LifecycleOwner owner, String roomId, String channelId, ResponseCallback<TurnPlateInitModel> listener) {
            new NetWorks<TurnPlateInitModel>(owner, listener) {

                @Override
                public Call<TurnPlateInitModel> createCall(Retrofit retrofit) {
                    // The captured roomId and channelId are read when createCall runs, not when
                    // initTurnPlate is entered.
                    return retrofit.create(VoiceTurnPlateServer.class).initTurnPlate(roomId, channelId);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    // The ids in this class run from 11512 to 11517, one per method in declaration
                    // order.
                    return "11512";
                }
            }.execute();
        }

        /**
         * join is a string passed through unchanged as the join form field, alongside roomid and
         * channelid.
         */
        public void startTurnPlate(LifecycleOwner owner, String roomId, String channelId, String join, ResponseCallback<TurnPlateStartModel> listener) {
            new NetWorks<TurnPlateStartModel>(owner, listener) {

                @Override
                public Call<TurnPlateStartModel> createCall(Retrofit retrofit) {
                    return retrofit.create(VoiceTurnPlateServer.class).startTurnPlate(roomId, channelId, join);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    return "11513";
                }
            }.execute();
        }

        /**
         * id comes first in the form, followed by roomid and channelid; the same three fields
         * serve eliminate and close.
         */
        public void joinTurnPlate(LifecycleOwner owner, String id, String roomId, String channelId, ResponseCallback<TurnPlateJoinModel> listener) {
            new NetWorks<TurnPlateJoinModel>(owner, listener) {

                @Override
                public Call<TurnPlateJoinModel> createCall(Retrofit retrofit) {
                    return retrofit.create(VoiceTurnPlateServer.class).joinTurnPlate(id, roomId, channelId);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    return "11514";
                }
            }.execute();
        }

        /**
         * Uses the same fields as join, posted to /turnplate/eliminate under id 11515.
         */
        public void eliminateTurnPlate(LifecycleOwner owner, String id, String roomId, String channelId, ResponseCallback<TurnPlateEliminateModel> listener) {
            new NetWorks<TurnPlateEliminateModel>(owner, listener) {

                @Override
                public Call<TurnPlateEliminateModel> createCall(Retrofit retrofit) {
                    return retrofit.create(VoiceTurnPlateServer.class).eliminateTurnPlate(id, roomId, channelId);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    return "11515";
                }
            }.execute();
        }

        /**
         * Uses the same fields as join, posted to /turnplate/close under id 11516.
         */
        public void closeTurnPlate(LifecycleOwner owner, String id, String roomId, String channelId, ResponseCallback<TurnPlateCloseModel> listener) {
            new NetWorks<TurnPlateCloseModel>(owner, listener) {

                @Override
                public Call<TurnPlateCloseModel> createCall(Retrofit retrofit) {
                    return retrofit.create(VoiceTurnPlateServer.class).closeTurnPlate(id, roomId, channelId);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    return "11516";
                }
            }.execute();
        }

        /**
         * Unlike the other five, this is a GET: hostId and type travel as the hostid and type
         * query values.
         */
        public void getRoomFunStatus(LifecycleOwner owner, String hostId, String type, ResponseCallback<RoomFunStatusModel> listener) {
            new NetWorks<RoomFunStatusModel>(owner, listener) {

                @Override
                public Call<RoomFunStatusModel> createCall(Retrofit retrofit) {
                    return retrofit.create(VoiceTurnPlateServer.class).getRoomFunStatus(hostId, type);
                }

                @Override
                public String getBaseUrl() {
                    return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
                }

                @Override
                protected String getReqId() {
                    return "11517";
                }
            }.execute();
        }
    }
}
