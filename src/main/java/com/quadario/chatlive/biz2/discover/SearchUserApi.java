/*
 * Runs a user search through SearchUserServer. It builds an anonymous NetWorks subclass with the
 * Retrofit call, the API host from UrlConstants and a request id, hands it the caller's
 * LifecycleOwner and ResponseCallback, and calls execute() at once.
 */
package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Searches users by word and filters: an age range, a country code, a gender ("0" all) and VIP
 * only ("1").
 */
public class SearchUserApi {

    /**
     * Volatile so that every thread sees the object from the double-checked creation in
     * getInstance fully built.
     */
    private static volatile SearchUserApi instance;

    public static SearchUserApi getInstance() {
        if (instance == null) {
            synchronized (SearchUserApi.class) {
                if (instance == null) {
                    instance = new SearchUserApi();
                }
            }
        }
        return instance;
    }

    /**
     * No filter is checked or defaulted here. Every value, including the age bounds given as
     * strings, is forwarded in this order to searchUsers, with page as the only int.
     */
    public void searchUsers(LifecycleOwner owner, String word, String minAge, String maxAge, String country, int page, String gender, String onlyVip, ResponseCallback<SearchUserListModel> listener) {
        new NetWorks<SearchUserListModel>(owner, listener) {

            @Override
            public Call<SearchUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SearchUserServer.class).searchUsers(word, minAge, maxAge, country, page, gender, onlyVip);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11060";
            }
        }.execute();
    }
}
