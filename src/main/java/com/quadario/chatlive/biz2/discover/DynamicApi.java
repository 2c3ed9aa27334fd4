/*
 * Sends the dynamic (post) requests. Each method builds a one-off anonymous NetWorks subclass that
 * supplies three things: the Retrofit call from DynamicServer, the API host from UrlConstants and
 * a request id string. The caller's LifecycleOwner and ResponseCallback go to the NetWorks
 * constructor, and execute() is called on the new object straight away. Callers reach the methods
 * through a shared instance that is created lazily.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedResponse;
import com.quadario.chatlive.biz2.model.discover.DynamicListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Dynamic (post) requests: the feed, one post's detail, a user's posts, and likes.
 */
public class DynamicApi {

    /**
     * Volatile so that a thread which skips the lock in getInstance sees a fully built object, not
     * a partly published one.
     */
    private static volatile DynamicApi instance;

    public static DynamicApi getInstance() {
        // Double-checked locking: the outer test avoids taking the lock once the instance exists,
        // and the inner test stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (DynamicApi.class) {
                if (instance == null) {
                    instance = new DynamicApi();
                }
            }
        }
        return instance;
    }

    /**
     * The page is passed through unchanged, so page 2 becomes GET <api
     * host>/dynamic/list?pageno=2.
     */
    public void getDynamicList(LifecycleOwner owner, int page, ResponseCallback<DynamicListModel> listener) {
        new NetWorks<DynamicListModel>(owner, listener) {

            @Override
            public Call<DynamicListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).getDynamicList(page);
            }

            @Override
            public String getBaseUrl() {
                // The field is read when this method is called, so the host is whatever
                // UrlConstants.init() last set: the debug, release or override server.
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11016";
            }
        }.execute();
    }

    public void getDynamicDetail(LifecycleOwner owner, String id, ResponseCallback<DynamicDetailModel> listener) {
        new NetWorks<DynamicDetailModel>(owner, listener) {

            @Override
            public Call<DynamicDetailModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).getDynamicDetail(id);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11017";
            }
        }.execute();
    }

    /**
     * Fetches one user's posts: page 1 with uid "42" becomes /dynamic/userlist?pageno=1&uid=42,
     * and Retrofit leaves a null uid out of the query.
     */
    public void loadDynamicList(LifecycleOwner owner, int page, String uid, ResponseCallback<DynamicListModel> listener) {
        new NetWorks<DynamicListModel>(owner, listener) {

            @Override
            public Call<DynamicListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).loadDynamicList(page, uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11018";
            }
        }.execute();
    }

    public void like(LifecycleOwner owner, String id, ResponseCallback<DynamicLikedResponse> listener) {
        new NetWorks<DynamicLikedResponse>(owner, listener) {

            @Override
            public Call<DynamicLikedResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).like(id);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11019";
            }
        }.execute();
    }

    /**
     * Sends the same POST /dynamic/like with the post id as like(). Only the request id differs:
     * "11020" here instead of "11019".
     */
    public void likeDynamic(LifecycleOwner owner, String id, ResponseCallback<DynamicLikedResponse> listener) {
        new NetWorks<DynamicLikedResponse>(owner, listener) {

            @Override
            public Call<DynamicLikedResponse> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).like(id);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11020";
            }
        }.execute();
    }
}
