/*
 * Runs the two WeChat OAuth requests as one-off NetWorks jobs, each executed as soon as it is
 * built. The caller must call getWxAccessToken first and build the user-info URL from its reply,
 * because nothing here chains the two requests or keeps the token.
 */
package com.quadario.chatlive.biz2.login;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.LoginWxConfigModel;
import com.quadario.chatlive.biz2.model.login.LoginWxUinfoModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * WeChat login: trades the authorization code for an access token, then reads the user info. Each
 * call takes the full URL its caller built; a server override set in UrlConstants replaces its host.
 */
public class LoginBiz {

    /**
     * volatile plus the double null check in getInstance give one shared instance, even when
     * threads race on the first call.
     */
    private static volatile LoginBiz instance;

    public static LoginBiz getInstance() {
        if (instance == null) {
            synchronized (LoginBiz.class) {
                if (instance == null) {
                    instance = new LoginBiz();
                }
            }
        }
        return instance;
    }

    public void getWxAccessToken(LifecycleOwner owner, String url, ResponseCallback<LoginWxConfigModel> listener) {
        new NetWorks<LoginWxConfigModel>(owner, listener) {

            @Override
            public Call<LoginWxConfigModel> createCall(Retrofit retrofit) {
                // The URL passes through UrlConstants.resolve before Retrofit sees it. As an @Url
                // value, an absolute result replaces the base URL below, while a relative one is
                // resolved against it.
                return retrofit.create(LoginServer.class).getWxAccessToken(UrlConstants.resolve(url));
            }

            @Override
            public String getBaseUrl() {
                // Retrofit still needs a base URL to build the service, even though the call
                // supplies its own URL.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // The token request and the user-info request return different fixed ids.
                return "11200";
            }
        }.execute();
    }

    public void getWxUserInfo(LifecycleOwner owner, String url, ResponseCallback<LoginWxUinfoModel> listener) {
        new NetWorks<LoginWxUinfoModel>(owner, listener) {

            @Override
            public Call<LoginWxUinfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(LoginServer.class).getWxUserInfo(UrlConstants.resolve(url));
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11201";
            }
        }.execute();
    }
}
