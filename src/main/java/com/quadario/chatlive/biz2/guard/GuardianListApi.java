/*
 * Loads one page of a user's guardian list. loadGuardianList builds a one-off NetWorks request
 * that calls GuardianListServer with the uid and page number against the shared base URL, and
 * hands the reply to the caller's callback.
 */
package com.quadario.chatlive.biz2.guard;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.guard.GuardianListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged list of a user's guardians.
 */
public class GuardianListApi {

    /**
     * volatile plus the second null check under the class lock mean that concurrent first calls to
     * getInstance build a single instance.
     */
    private static volatile GuardianListApi instance;

    public static GuardianListApi getInstance() {
        if (instance == null) {
            synchronized (GuardianListApi.class) {
                if (instance == null) {
                    instance = new GuardianListApi();
                }
            }
        }
        return instance;
    }

    public void loadGuardianList(LifecycleOwner owner, String uid, int page, ResponseCallback<GuardianListModel> listener) {
        new NetWorks<GuardianListModel>(owner, listener) {

            @Override
            public Call<GuardianListModel> createCall(Retrofit retrofit) {
                // page goes out unchanged as the pageno query key, so the caller decides where
                // page numbering starts.
                return retrofit.create(GuardianListServer.class).loadGuardianList(uid, page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11074";
            }
        }.execute();
    }
}
