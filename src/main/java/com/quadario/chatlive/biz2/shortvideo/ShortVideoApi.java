/*
 * Runs the short-video feed, per-user video and follow requests through NetWorks from one shared
 * instance. Each method pairs a ShortVideoServer call with the base URL and a fixed request id
 * inside an anonymous NetWorks subclass, and executes it at once. follow and requestFollow post
 * the same /user/newfollowadd request under different ids, and unfollow posts /user/followdel.
 * These paths match the ones FollowServer declares.
 */
package com.quadario.chatlive.biz2.shortvideo;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Short videos: the feed by channel, a user's videos, and following their authors.
 */
public class ShortVideoApi {

    /**
     * volatile makes the finished instance visible to threads that read it without taking the
     * lock.
     */
    private static volatile ShortVideoApi instance;

    public static ShortVideoApi getInstance() {
        // Locks only while the instance is still null. The second check inside the lock keeps a
        // racing thread from building another instance.
        if (instance == null) {
            synchronized (ShortVideoApi.class) {
                if (instance == null) {
                    instance = new ShortVideoApi();
                }
            }
        }
        return instance;
    }

    /**
     * page becomes pageno, and channel goes out as the channel query value of /video/list.
     */
    public void getVideoList(LifecycleOwner owner, int page, String channel, ResponseCallback<HoneyShortVideoModel> listener) {
        new NetWorks<HoneyShortVideoModel>(owner, listener) {

            @Override
            public Call<HoneyShortVideoModel> createCall(Retrofit retrofit) {
                return retrofit.create(ShortVideoServer.class).getVideoList(page, channel);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // This is the fixed id for the feed request; each method in this class returns its
                // own id.
                return "11104";
            }
        }.execute();
    }

    /**
     * Takes no LifecycleOwner and passes null to NetWorks in its place, so callers need no
     * lifecycle to load a user's videos.
     */
    public void loadUserVideos(String uid, int page, ResponseCallback<HoneyShortVideoModel> listener) {
        new NetWorks<HoneyShortVideoModel>(null, listener) {

            @Override
            public Call<HoneyShortVideoModel> createCall(Retrofit retrofit) {
                // uid and page go out as the uid and pageno query values.
                return retrofit.create(ShortVideoServer.class).loadUserVideos(uid, page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11105";
            }
        }.execute();
    }

    /**
     * uid is posted as hostid, the same form field that FollowService uses.
     */
    public void follow(LifecycleOwner owner, String uid, ResponseCallback<FollowCommonModel> listener) {
        new NetWorks<FollowCommonModel>(owner, listener) {

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(ShortVideoServer.class).follow(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11106";
            }
        }.execute();
    }

    /**
     * Sends the same request as follow; only the request id 11107 differs.
     */
    public void requestFollow(LifecycleOwner owner, String uid, ResponseCallback<FollowCommonModel> listener) {
        new NetWorks<FollowCommonModel>(owner, listener) {

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(ShortVideoServer.class).follow(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11107";
            }
        }.execute();
    }

    /**
     * uid is posted as hostid to /user/followdel.
     */
    public void unfollow(LifecycleOwner owner, String uid, ResponseCallback<FollowCommonModel> listener) {
        new NetWorks<FollowCommonModel>(owner, listener) {

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(ShortVideoServer.class).unfollow(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11108";
            }
        }.execute();
    }
}
