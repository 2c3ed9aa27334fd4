package com.quadario.chatlive.biz2.discover;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.discover.SearchUserListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Searches users by word and filters.
 */
public class SearchUserApi {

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

    public void searchUsers(LifecycleOwner owner, String word, String giftUid, String online, String area, int page, String sex, String sort, ResponseCallback<SearchUserListModel> listener) {
        new NetWorks<SearchUserListModel>(owner, listener) {

            @Override
            public Call<SearchUserListModel> createCall(Retrofit retrofit) {
                return retrofit.create(SearchUserServer.class).searchUsers(word, giftUid, online, area, page, sex, sort);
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
