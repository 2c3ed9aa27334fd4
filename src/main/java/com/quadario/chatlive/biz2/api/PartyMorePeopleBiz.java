/*
 * Loads one page of the party list by wrapping PartyMorePeopleServer.loadPeople in a NetWorks
 * request for the shared base URL. The request is tied to the caller's owner and listener, and
 * execute is called on creation.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.PartyMorePeopleListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Paged list of party rooms with more people.
 */
public class PartyMorePeopleBiz {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile PartyMorePeopleBiz instance;

    public static PartyMorePeopleBiz getInstance() {
        if (instance == null) {
            synchronized (PartyMorePeopleBiz.class) {
                if (instance == null) {
                    instance = new PartyMorePeopleBiz();
                }
            }
        }
        return instance;
    }

    /**
     * Each call fetches a single page, and the caller keeps track of which page comes next.
     */
    public void loadPeople(LifecycleOwner owner, int page, int pageSize, ResponseCallback<PartyMorePeopleListModel> listener) {
        new NetWorks<PartyMorePeopleListModel>(owner, listener) {

            @Override
            public Call<PartyMorePeopleListModel> createCall(Retrofit retrofit) {
                // page and pageSize map to pageno and pagenum, so 1 and 30 give
                // ?pageno=1&pagenum=30.
                return retrofit.create(PartyMorePeopleServer.class).loadPeople(page, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11031";
            }
        }.execute();
    }
}
