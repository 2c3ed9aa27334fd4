/*
 * Loads two guard views of one user, the guard star and the guard info. Each method builds a
 * one-off NetWorks request whose createCall picks the matching GuardianServer call. It uses the
 * shared base URL and a request id of its own, then executes at once, and the result reaches the
 * caller's ResponseCallback. The singleton has no instance fields, so nothing carries over between
 * calls.
 */
package com.quadario.chatlive.biz2.guard;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.guard.GuardInfoModel;
import com.quadario.chatlive.biz2.model.guard.GuardStarModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Guard star and guard info of a user.
 */
public class GuardianApi {

    /**
     * volatile lets the unlocked null check in getInstance see only a fully constructed instance.
     */
    private static volatile GuardianApi instance;

    public static GuardianApi getInstance() {
        if (instance == null) {
            synchronized (GuardianApi.class) {
                if (instance == null) {
                    instance = new GuardianApi();
                }
            }
        }
        return instance;
    }

    public void loadGuardStar(LifecycleOwner owner, String uid, ResponseCallback<GuardStarModel> listener) {
        new NetWorks<GuardStarModel>(owner, listener) {

            @Override
            public Call<GuardStarModel> createCall(Retrofit retrofit) {
                return retrofit.create(GuardianServer.class).loadGuardStar(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // The two requests in this class return different fixed ids, this one for the star
                // and the next for the info.
                return "11072";
            }
        }.execute();
    }

    public void loadGuardInfo(LifecycleOwner owner, String uid, ResponseCallback<GuardInfoModel> listener) {
        new NetWorks<GuardInfoModel>(owner, listener) {

            @Override
            public Call<GuardInfoModel> createCall(Retrofit retrofit) {
                // The uid passed in goes out as the hostid query key, not as uid.
                return retrofit.create(GuardianServer.class).loadGuardInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11073";
            }
        }.execute();
    }
}
