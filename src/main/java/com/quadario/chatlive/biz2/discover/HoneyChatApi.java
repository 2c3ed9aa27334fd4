/*
 * Requests the honey chat host list, its filter options and the recommended hosts through
 * HoneyChatServer. Each method builds an anonymous NetWorks subclass that supplies the Retrofit
 * call, the API host from UrlConstants and a request id. The caller's LifecycleOwner and
 * ResponseCallback go to its constructor, and execute() is called at once. The two list requests
 * share the HoneyChatModel result type.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.HoneyChatFilterModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Honey chat host list, its filter options and the recommended hosts.
 */
public class HoneyChatApi {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully constructed
     * object.
     */
    private static volatile HoneyChatApi instance;

    public static HoneyChatApi getInstance() {
        if (instance == null) {
            synchronized (HoneyChatApi.class) {
                if (instance == null) {
                    instance = new HoneyChatApi();
                }
            }
        }
        return instance;
    }

    /**
     * Retrofit drops a null keyword from the query, so page 1 without a keyword becomes
     * /michat/list?pageno=1.
     */
    public void getHoneyChatList(LifecycleOwner owner, int page, String keyword, ResponseCallback<HoneyChatModel> listener) {
        new NetWorks<HoneyChatModel>(owner, listener) {

            @Override
            public Call<HoneyChatModel> createCall(Retrofit retrofit) {
                return retrofit.create(HoneyChatServer.class).getHoneyChatList(page, keyword);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11057";
            }
        }.execute();
    }

    /**
     * Takes nothing but the owner and the callback, so the request carries no query parameters.
     */
    public void getFilterOptions(LifecycleOwner owner, ResponseCallback<HoneyChatFilterModel> listener) {
        new NetWorks<HoneyChatFilterModel>(owner, listener) {

            @Override
            public Call<HoneyChatFilterModel> createCall(Retrofit retrofit) {
                return retrofit.create(HoneyChatServer.class).getFilterOptions();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11058";
            }
        }.execute();
    }

    /**
     * Like getFilterOptions, this sends a bare GET, to /michat/recommend, but its result is parsed
     * as HoneyChatModel, the same type as the paged list.
     */
    public void getRecommendList(LifecycleOwner owner, ResponseCallback<HoneyChatModel> listener) {
        new NetWorks<HoneyChatModel>(owner, listener) {

            @Override
            public Call<HoneyChatModel> createCall(Retrofit retrofit) {
                return retrofit.create(HoneyChatServer.class).getRecommendList();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11059";
            }
        }.execute();
    }
}
