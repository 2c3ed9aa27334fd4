/*
 * Sends the update check through NetWorks from one lazily created shared instance. checkUpdate
 * wraps the UpdateServer call with the base URL and a fixed request id and executes it at once.
 */
package com.quadario.chatlive.biz2.update;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Asks the server whether a newer app version exists.
 */
public class UpdateApi {

    /**
     * volatile makes the instance visible, fully built, to threads that read it without locking.
     */
    private static volatile UpdateApi instance;

    public static UpdateApi getInstance() {
        // The instance is checked twice, so the lock is taken only while the instance is missing,
        // and a thread that waited cannot create a second one.
        if (instance == null) {
            synchronized (UpdateApi.class) {
                if (instance == null) {
                    instance = new UpdateApi();
                }
            }
        }
        return instance;
    }

    public void checkUpdate(LifecycleOwner owner, String version, ResponseCallback<UpdateModel> listener) {
        new NetWorks<UpdateModel>(owner, listener) {

            @Override
            public Call<UpdateModel> createCall(Retrofit retrofit) {
                return retrofit.create(UpdateServer.class).checkUpdate(version);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11123";
            }
        }.execute();
    }
}
