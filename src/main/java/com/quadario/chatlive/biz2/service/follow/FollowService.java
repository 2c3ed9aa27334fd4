/*
 * Runs the follow, unfollow and followed-list requests from one shared instance. Each public
 * method builds an anonymous NetWorks subclass that supplies the Retrofit call from FollowServer,
 * the base URL and a fixed request id, then executes it at once. The methods return nothing, and
 * the owner and listener are handed to NetWorks along with the call.
 */
package com.quadario.chatlive.biz2.service.follow;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowCommonModel;
import com.quadario.chatlive.biz2.model.personalcenter.follows.FollowsModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Follow, unfollow and the paged list of users followed.
 */
public class FollowService {

    /**
     * volatile makes a fully constructed instance visible to every thread that reads it outside
     * the lock.
     */
    private static volatile FollowService instance;

    public static FollowService getInstance() {
        // The first check skips locking once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (FollowService.class) {
                if (instance == null) {
                    instance = new FollowService();
                }
            }
        }
        return instance;
    }

    public void follow(LifecycleOwner owner, String uid, ResponseCallback<FollowCommonModel> listener) {
        new NetWorks<FollowCommonModel>(owner, listener) {

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                // uid is sent as the hostid form field.
                return retrofit.create(FollowServer.class).follow(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // This is a fixed id tied to this request; 11063 and 11064 belong to the other two
                // methods.
                return "11062";
            }
        }.execute();
    }

    public void unfollow(LifecycleOwner owner, String uid, ResponseCallback<FollowCommonModel> listener) {
        new NetWorks<FollowCommonModel>(owner, listener) {

            @Override
            public Call<FollowCommonModel> createCall(Retrofit retrofit) {
                return retrofit.create(FollowServer.class).unfollow(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11063";
            }
        }.execute();
    }

    public void loadFollows(LifecycleOwner owner, int page, int pageSize, ResponseCallback<FollowsModel> listener) {
        new NetWorks<FollowsModel>(owner, listener) {

            @Override
            public Call<FollowsModel> createCall(Retrofit retrofit) {
                // page and pageSize become the pageno and pagenum query values.
                return retrofit.create(FollowServer.class).loadFollows(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11064";
            }
        }.execute();
    }
}
