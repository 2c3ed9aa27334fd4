/*
 * Fetches a user's personal center info through a lazily created single instance. Both public
 * methods build an anonymous NetWorks subclass that creates the same /ucenter/info call for the
 * uid and names the same base URL. Each then runs it with execute, and the parsed
 * PersonalCenterInfo or the failure goes to the caller's callback.
 */
package com.quadario.chatlive.biz2.usercenter;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Personal center info of a user.
 */
public class PersonalInfoApi {

    private static volatile PersonalInfoApi instance;

    /**
     * Double-checked locking on the class; the volatile field keeps other threads from seeing a
     * half-built instance.
     */
    public static PersonalInfoApi getInstance() {
        if (instance == null) {
            synchronized (PersonalInfoApi.class) {
                if (instance == null) {
                    instance = new PersonalInfoApi();
                }
            }
        }
        return instance;
    }

    public void loadPersonalInfo(LifecycleOwner owner, String uid, ResponseCallback<PersonalCenterInfo> listener) {
        new NetWorks<PersonalCenterInfo>(owner, listener) {

            @Override
            public Call<PersonalCenterInfo> createCall(Retrofit retrofit) {
                return retrofit.create(PersonalInfoServer.class).loadPersonalInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11102";
            }
        }.execute();
    }

    /**
     * Sends the same request as loadPersonalInfo, to the same path with the same uid. Only the
     * request id from getReqId differs: "11103" instead of "11102".
     */
    public void getPersonalCenterInfo(LifecycleOwner owner, String uid, ResponseCallback<PersonalCenterInfo> listener) {
        new NetWorks<PersonalCenterInfo>(owner, listener) {

            @Override
            public Call<PersonalCenterInfo> createCall(Retrofit retrofit) {
                return retrofit.create(PersonalInfoServer.class).loadPersonalInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11103";
            }
        }.execute();
    }
}
