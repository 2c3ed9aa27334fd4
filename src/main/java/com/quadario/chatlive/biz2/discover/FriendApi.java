/*
 * Requests paged friend lists in three forms through FriendServer: all friends, friends by tag and
 * the newest. Each method builds an anonymous NetWorks subclass that supplies the Retrofit call,
 * the API host from UrlConstants and a request id. The caller's LifecycleOwner and
 * ResponseCallback go to its constructor, and execute() is called immediately. The instance is
 * created lazily and shared.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.FriendUserListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged friend (match) lists: all, by tag and newest.
 */
public class FriendApi {

    /**
     * Volatile so that the double-checked creation below never hands another thread a partly
     * constructed object.
     */
    private static volatile FriendApi instance;

    public static FriendApi getInstance() {
        if (instance == null) {
            synchronized (FriendApi.class) {
                if (instance == null) {
                    instance = new FriendApi();
                }
            }
        }
        return instance;
    }

    /**
     * The page number is passed straight through with no range check here, so 0 or a negative page
     * reaches the server as given.
     */
    public void getFriendList(LifecycleOwner owner, int page, ResponseCallback<FriendUserListModel> listener) {
        new NetWorks<FriendUserListModel>(owner, listener) {

            @Override
            public Call<FriendUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(FriendServer.class).getFriendList(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11054";
            }
        }.execute();
    }

    /**
     * The tag goes out as a query value; Retrofit omits a null tag, leaving only pageno.
     */
    public void getFriendListByTag(LifecycleOwner owner, String tag, int page, ResponseCallback<FriendUserListModel> listener) {
        new NetWorks<FriendUserListModel>(owner, listener) {

            @Override
            public Call<FriendUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(FriendServer.class).getFriendListByTag(tag, page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11055";
            }
        }.execute();
    }

    public void getNewFriendList(LifecycleOwner owner, int page, ResponseCallback<FriendUserListModel> listener) {
        new NetWorks<FriendUserListModel>(owner, listener) {

            @Override
            public Call<FriendUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(FriendServer.class).getNewFriendList(page);
            }

            @Override
            public String getBaseUrl() {
                // All three methods read the same host field, so each list follows the current
                // debug, release or override choice.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11056";
            }
        }.execute();
    }
}
