/*
 * Runs the contact search through NetWorks. search builds an anonymous NetWorks subclass that
 * creates the ContactSearchServer call, uses the shared base URL and request id 11015, and
 * executes at once. The owner and callback go to NetWorks, which decides what is delivered and
 * when.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.SelectContactsModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Searches the user's contacts by keyword on the server.
 */
public class ContactSearchService {

    /**
     * volatile lets the double-checked lock publish one fully built instance on the first
     * getInstance call.
     */
    private static volatile ContactSearchService instance;

    public static ContactSearchService getInstance() {
        if (instance == null) {
            synchronized (ContactSearchService.class) {
                if (instance == null) {
                    instance = new ContactSearchService();
                }
            }
        }
        return instance;
    }

    public void search(LifecycleOwner owner, String keyword, String pageSize, ResponseCallback<SelectContactsModel> listener) {
        new NetWorks<SelectContactsModel>(owner, listener) {

            @Override
            public Call<SelectContactsModel> createCall(Retrofit retrofit) {
                // The pageSize argument is sent as the pagenum query value.
                return retrofit.create(ContactSearchServer.class).search(keyword, pageSize);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11015";
            }
        }.execute();
    }
}
