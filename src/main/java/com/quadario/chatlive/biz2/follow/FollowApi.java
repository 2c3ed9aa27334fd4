/*
 * Asks the server whether the user follows the given users. checkFollow builds a one-off NetWorks
 * request whose createCall goes through FollowServer, sending uid as the uids query key against
 * the shared base URL. It then executes the request at once, and the reply goes to the caller's
 * ResponseCallback.
 */
package com.quadario.chatlive.biz2.follow;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Checks whether the user follows another user.
 */
public class FollowApi {

    /**
     * volatile makes a fully built instance visible to other threads once assigned, which the
     * unlocked first check in getInstance relies on.
     */
    private static volatile FollowApi instance;

    public static FollowApi getInstance() {
        if (instance == null) {
            synchronized (FollowApi.class) {
                // Checked again under the lock, so two threads that both saw null still build only
                // one instance.
                if (instance == null) {
                    instance = new FollowApi();
                }
            }
        }
        return instance;
    }

    public void checkFollow(LifecycleOwner owner, String uid, String from, ResponseCallback<CheckFollowResponse> listener) {
        new NetWorks<CheckFollowResponse>(owner, listener) {

            @Override
            public Call<CheckFollowResponse> createCall(Retrofit retrofit) {
                return retrofit.create(FollowServer.class).checkFollow(uid, from);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11061";
            }
        }.execute();
    }
}
