/*
 * Posts one game play to a host's room. sendGamePlay builds a one-off NetWorks request and calls
 * execute on it straight away. Its createCall turns the host id, game id and value into a form
 * POST through GameMessageServer against the shared API base URL, and the caller's owner and
 * listener are handed to NetWorks.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Sends a live-room game play (game id and value) to the host's room.
 */
public class GameMessageSender {

    /**
     * Built once when the class loads, and the private constructor leaves this field as the way to
     * reach the sender.
     */
    public static final GameMessageSender INSTANCE = new GameMessageSender();

    private GameMessageSender() {
    }

    public void sendGamePlay(LifecycleOwner owner, String hostId, String gameId, String value, ResponseCallback<BooleanStateModel> listener) {
        new NetWorks<BooleanStateModel>(owner, listener) {

            @Override
            public Call<BooleanStateModel> createCall(Retrofit retrofit) {
                return retrofit.create(GameMessageServer.class).sendGamePlay(hostId, gameId, value);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11021";
            }
        }.execute();
    }
}
