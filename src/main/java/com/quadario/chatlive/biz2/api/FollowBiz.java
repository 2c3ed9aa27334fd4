/*
 * Issues the follow, unfollow and followed-list requests for the current user. Each request is a
 * one-off anonymous NetWorks subclass that builds its Retrofit call from FollowServer, supplies
 * the shared base URL and its own request ID, and is executed at once. Results go back only
 * through the ResponseCallback passed in, which is handed to NetWorks together with the given
 * LifecycleOwner. The class keeps no state beyond its shared instance.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public class FollowBiz {

    /**
     * Volatile, so a thread that reads a non-null reference also sees a fully constructed object.
     * The double-checked getInstance below relies on this.
     */
    private static volatile FollowBiz instance;

    /**
     * The first check skips the lock in the common case. The second check, inside the lock,
     * ensures that two threads racing past the first one still create only one instance.
     */
    public static FollowBiz getInstance() {
        if (instance == null) {
            synchronized (FollowBiz.class) {
                if (instance == null) {
                    instance = new FollowBiz();
                }
            }
        }
        return instance;
    }

    // 加关注
    public void addFollow(LifecycleOwner owner, String hostId, String position, ResponseCallback<FollowResponseModel> listener) {

        // The anonymous subclass captures hostId and position, so the call is built from the
        // values given here, and execute() starts it straight after construction.
        new NetWorks<FollowResponseModel>(owner, listener) {

            @Override
            public Call<FollowResponseModel> createCall(Retrofit retrofit) {
                // hostId and position go out as the form fields hostid and position of the POST to
                // /user/newfollowadd.
                return retrofit.create(FollowServer.class).addFollow(hostId, position);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // Each of the three requests in this class carries its own ID: 4201, 4202 and
                // 4203.
                return "4201";
            }
        }.execute();
    }

    // 取消关注
    public void removeFollow(LifecycleOwner owner, String hostId, ResponseCallback<FollowResponseModel> listener) {

        new NetWorks<FollowResponseModel>(owner, listener) {

            @Override
            public Call<FollowResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(FollowServer.class).deleteFollow(hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "4202";
            }
        }.execute();
    }

    // 我的关注列表
    public void loadFollows(LifecycleOwner owner, int page, int pageSize, ResponseCallback<MyFollowModel> listener) {
        new NetWorks<MyFollowModel>(owner, listener) {

            @Override
            public Call<MyFollowModel> createCall(Retrofit retrofit) {
                // page and pageSize are passed through unchanged as pageno and pagenum. Nothing
                // here checks their range, so a page of 0 or a negative size reaches the server as
                // given.
                return retrofit.create(FollowServer.class).getFollowList(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "4203";
            }
        }.execute();
    }
}
