/*
 * Loads pages of users who liked the caller or who liked each other, and likes one of them back,
 * through UserListServer. Every method creates an anonymous NetWorks subclass with the Retrofit
 * call, the shared base URL and its own request id, then calls execute(). Results go to the
 * caller's callback, as UserListModel for the lists and DoLikeResponse for the like.
 */
package com.quadario.chatlive.biz2.repository;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.DoLikeResponse;
import com.quadario.chatlive.biz2.model.encounter.UserListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Who liked me, mutual likes, and liking back.
 */
public class UserListRepository {

    /**
     * Volatile so threads that skip the lock still see a completely constructed instance.
     */
    private static volatile UserListRepository instance;

    public static UserListRepository getInstance() {
        if (instance == null) {
            synchronized (UserListRepository.class) {
                if (instance == null) {
                    instance = new UserListRepository();
                }
            }
        }
        return instance;
    }

    /**
     * page, pageSize and type become the query values pageno, pagenum and type; for example page
     * 2, pageSize 20 and type 1 request /encounter/likeme?pageno=2&pagenum=20&type=1.
     */
    public void getLikeMeList(LifecycleOwner owner, int page, int pageSize, int type, ResponseCallback<UserListModel> listener) {
        new NetWorks<UserListModel>(owner, listener) {

            @Override
            public Call<UserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(UserListServer.class).getLikeMeList(page, pageSize, type);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11113";
            }
        }.execute();
    }

    /**
     * Only the page number is sent, as pageno; no page size goes with this request.
     */
    public void getBothLikeList(LifecycleOwner owner, int page, ResponseCallback<UserListModel> listener) {
        new NetWorks<UserListModel>(owner, listener) {

            @Override
            public Call<UserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(UserListServer.class).getBothLikeList(page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11114";
            }
        }.execute();
    }

    /**
     * Calls likeBack, which posts only uid to /encounter/like, the same path
     * EncounterRepository.doLike uses with an added type field.
     */
    public void doLike(LifecycleOwner owner, String uid, ResponseCallback<DoLikeResponse> listener) {
        new NetWorks<DoLikeResponse>(owner, listener) {

            @Override
            public Call<DoLikeResponse> createCall(Retrofit retrofit) {
                return retrofit.create(UserListServer.class).likeBack(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11115";
            }
        }.execute();
    }
}
