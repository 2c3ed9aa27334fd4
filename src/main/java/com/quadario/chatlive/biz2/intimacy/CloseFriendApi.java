/*
 * Loads pages of close-friend lists through CloseFriendServer. Each method builds a one-off
 * NetWorks request with its own createCall, the shared base URL and its own request id, executes
 * it at once and passes the reply to the caller's callback. Both methods without a uid hit
 * /intimacy/friends and differ only in request id, while the overload with a uid hits
 * /intimacy/userfriends.
 */
package com.quadario.chatlive.biz2.intimacy;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.qmd.CloseFriendListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Close-friend (intimacy friend) lists: the user's own and another user's.
 */
public class CloseFriendApi {

    /**
     * volatile, read by the unlocked first check in getInstance, keeps other threads from seeing a
     * half-built instance.
     */
    private static volatile CloseFriendApi instance;

    public static CloseFriendApi getInstance() {
        if (instance == null) {
            synchronized (CloseFriendApi.class) {
                if (instance == null) {
                    instance = new CloseFriendApi();
                }
            }
        }
        return instance;
    }

    public void loadMyCloseFriends(LifecycleOwner owner, int page, ResponseCallback<CloseFriendListModel> listener) {
        new NetWorks<CloseFriendListModel>(owner, listener) {

            @Override
            public Call<CloseFriendListModel> createCall(Retrofit retrofit) {
                return retrofit.create(CloseFriendServer.class).loadMyCloseFriends(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // Each of the three requests returns a distinct fixed id, including the two that
                // share a path.
                return "11044";
            }
        }.execute();
    }

    /**
     * Without a user id this is the user's own list, as loadMyCloseFriends.
     */
    public void loadCloseFriends(LifecycleOwner owner, int page, ResponseCallback<CloseFriendListModel> listener) {
        new NetWorks<CloseFriendListModel>(owner, listener) {

            @Override
            public Call<CloseFriendListModel> createCall(Retrofit retrofit) {
                return retrofit.create(CloseFriendServer.class).loadMyCloseFriends(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11045";
            }
        }.execute();
    }

    /**
     * Overload for another user's list: uid picks whose friends are loaded, and page passes
     * through unchanged.
     */
    public void loadCloseFriends(LifecycleOwner owner, String uid, int page, ResponseCallback<CloseFriendListModel> listener) {
        new NetWorks<CloseFriendListModel>(owner, listener) {

            @Override
            public Call<CloseFriendListModel> createCall(Retrofit retrofit) {
                // uid and page go out as the uid and pageno query keys of /intimacy/userfriends.
                return retrofit.create(CloseFriendServer.class).loadCloseFriends(uid, page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11046";
            }
        }.execute();
    }
}
