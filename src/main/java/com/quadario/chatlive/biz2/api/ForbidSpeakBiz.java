/*
 * Sends the forbid-speak request and the request that removes it, both for a uid and hostId pair.
 * Each is an anonymous NetWorks subclass that builds its call from ForbidSpeakServer, gives the
 * shared base URL and its own request ID, and is executed at once. Results come back through a
 * ResponseCallback of ForbidSpeakModel.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.ForbidSpeakModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public class ForbidSpeakBiz {

    /**
     * Volatile for safe publication in the double-checked getInstance below.
     */
    private static volatile ForbidSpeakBiz instance;

    public static ForbidSpeakBiz getInstance() {
        if (instance == null) {
            synchronized (ForbidSpeakBiz.class) {
                if (instance == null) {
                    instance = new ForbidSpeakBiz();
                }
            }
        }
        return instance;
    }

    public void forbidSpeak(LifecycleOwner owner, String uid, String hostId, ResponseCallback<ForbidSpeakModel> listener) {
        new NetWorks<ForbidSpeakModel>(owner, listener) {

            @Override
            public Call<ForbidSpeakModel> createCall(Retrofit retrofit) {
                // uid and hostId become the form fields uid and hostid. The argument order matches
                // the server method, so swapping them here would send each value under the other
                // name.
                return retrofit.create(ForbidSpeakServer.class).forbidSpeak(uid, hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "2007";
            }
        }.execute();
    }

    public void removeForbidSpeak(LifecycleOwner owner, String uid, String hostId, ResponseCallback<ForbidSpeakModel> listener) {
        new NetWorks<ForbidSpeakModel>(owner, listener) {

            @Override
            public Call<ForbidSpeakModel> createCall(Retrofit retrofit) {
                return retrofit.create(ForbidSpeakServer.class).removeForbidSpeak(uid, hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // This ID pairs with 2007, used by forbidSpeak.
                return "2008";
            }
        }.execute();
    }
}
