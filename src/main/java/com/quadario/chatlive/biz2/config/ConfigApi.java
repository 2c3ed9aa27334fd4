/*
 * Loads three pieces of configuration, each as a GET wrapped in a NetWorks request for the shared
 * base URL: the client config, the app config model defined in ConfigManager, and the voice-room
 * background list. The nested ConfigServer interface holds the Retrofit paths. Each load method
 * passes null as the owner, so it needs only a listener. None of these NetWorks subclasses
 * overrides getReqId, so NetWorks' own behaviour for it applies.
 */
package com.quadario.chatlive.biz2.config;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.config.VoiceRoomBgModel;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

/**
 * Asks the server for the app's configuration: the client switches and the app settings.
 */
public class ConfigApi {

    /** Retrofit paths used by ConfigApi. */
    interface ConfigServer {

        @GET("/common/clientconf")
        Call<ClientConfModel> loadClientConfig();

        @GET("/common/appconfig")
        Call<ConfigManager.AppConfigModel> loadAppConfig();

        @GET("/voiceroom/bglist")
        Call<VoiceRoomBgModel> loadVoiceRoomBackgrounds();
    }

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile ConfigApi instance;

    public static ConfigApi getInstance() {
        if (instance == null) {
            synchronized (ConfigApi.class) {
                if (instance == null) {
                    instance = new ConfigApi();
                }
            }
        }
        return instance;
    }

    /**
     * Takes only a listener and passes null as the owner, so no LifecycleOwner is needed to call
     * it.
     */
    public void loadClientConfig(ResponseCallback<ClientConfModel> listener) {
        new NetWorks<ClientConfModel>(null, listener) {

            @Override
            public Call<ClientConfModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigServer.class).loadClientConfig();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    public void loadAppConfig(ResponseCallback<ConfigManager.AppConfigModel> listener) {
        new NetWorks<ConfigManager.AppConfigModel>(null, listener) {

            @Override
            public Call<ConfigManager.AppConfigModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigServer.class).loadAppConfig();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    /**
     * The three load methods are independent and none reads the result of another, so they can be
     * started in any order.
     */
    public void loadVoiceRoomBackgrounds(ResponseCallback<VoiceRoomBgModel> listener) {
        new NetWorks<VoiceRoomBgModel>(null, listener) {
            @Override
            public Call<VoiceRoomBgModel> createCall(Retrofit retrofit) {
                return retrofit.create(ConfigServer.class).loadVoiceRoomBackgrounds();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }
}
