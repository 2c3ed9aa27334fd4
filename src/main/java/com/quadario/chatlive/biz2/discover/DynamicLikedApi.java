/*
 * Requests one page of the users who liked a dynamic. It builds an anonymous NetWorks subclass
 * with the DynamicLikedServer call, the API host from UrlConstants and a request id, passes it the
 * caller's LifecycleOwner and ResponseCallback, and calls execute() at once.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.DynamicLikedListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged list of users who liked a dynamic.
 */
public class DynamicLikedApi {

    /**
     * Volatile, together with the locked second null check in getInstance, keeps two threads from
     * each building an instance and makes sure the object is fully built when another thread sees
     * it.
     */
    private static volatile DynamicLikedApi instance;

    public static DynamicLikedApi getInstance() {
        if (instance == null) {
            synchronized (DynamicLikedApi.class) {
                if (instance == null) {
                    instance = new DynamicLikedApi();
                }
            }
        }
        return instance;
    }

    /**
     * Page 3 of post "7", asked for with uid "5", becomes /dynamic/likelist?uid=5&id=7&pageno=3.
     */
    public void getLikedList(LifecycleOwner owner, String uid, String dynamicId, int page, ResponseCallback<DynamicLikedListModel> listener) {
        new NetWorks<DynamicLikedListModel>(owner, listener) {

            @Override
            public Call<DynamicLikedListModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicLikedServer.class).getLikedList(uid, dynamicId, page);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11050";
            }
        }.execute();
    }
}
