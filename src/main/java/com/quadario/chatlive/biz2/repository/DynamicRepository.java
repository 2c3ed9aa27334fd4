/*
 * Publishes and deletes dynamics through DynamicServer. Each public method wraps its arguments in
 * an anonymous NetWorks subclass that creates the Retrofit call, names the shared base URL and a
 * request id, then calls execute(), and the AdResponseModel result goes to the caller's callback.
 * adminDeleteDynamic differs from deleteDynamic by also sending a uid and using another path, and
 * the methods share no state.
 */
package com.quadario.chatlive.biz2.repository;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Publishes and deletes dynamics; admins may delete another user's.
 */
public class DynamicRepository {

    /**
     * Single shared instance, written once under the class lock; volatile makes that write visible
     * to the unlocked first read in getInstance.
     */
    private static volatile DynamicRepository instance;

    public static DynamicRepository getInstance() {
        if (instance == null) {
            synchronized (DynamicRepository.class) {
                if (instance == null) {
                    instance = new DynamicRepository();
                }
            }
        }
        return instance;
    }

    /**
     * content, images and video are posted as the form fields content, imgs and video, so the
     * images argument travels under the name imgs.
     */
    public void publishDynamic(LifecycleOwner owner, String content, String images, String video, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).publishDynamic(content, images, video);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11051";
            }
        }.execute();
    }

    /**
     * Sends dynamicId alone as the form field id to /dynamic/delete.
     */
    public void deleteDynamic(LifecycleOwner owner, String dynamicId, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).deleteDynamic(dynamicId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11052";
            }
        }.execute();
    }

    /**
     * Sends uid and dynamicId as the form fields uid and id to /dynamic/admindelete, with request
     * id 11053 rather than the 11052 used by deleteDynamic.
     */
    public void adminDeleteDynamic(LifecycleOwner owner, String uid, String dynamicId, ResponseCallback<AdResponseModel> listener) {
        new NetWorks<AdResponseModel>(owner, listener) {

            @Override
            public Call<AdResponseModel> createCall(Retrofit retrofit) {
                return retrofit.create(DynamicServer.class).adminDeleteDynamic(uid, dynamicId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11053";
            }
        }.execute();
    }
}
