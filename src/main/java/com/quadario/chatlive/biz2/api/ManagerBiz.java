/*
 * Grants or revokes a room manager role for one user id. Both methods build the same kind of
 * NetWorks request against the shared base URL, and they differ only in the ManagerServer POST
 * they call and the request id they report. execute is called on each as soon as it is built, with
 * the caller's owner and listener handed to NetWorks. The code here does not order an add and a
 * remove for the same user that are in flight together.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.HostManagerModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Adds or removes a room manager.
 */
public class ManagerBiz {

    /**
     * volatile pairs with the locked second check in getInstance.
     */
    private static volatile ManagerBiz instance;

    public static ManagerBiz getInstance() {
        if (instance == null) {
            synchronized (ManagerBiz.class) {
                if (instance == null) {
                    instance = new ManagerBiz();
                }
            }
        }
        return instance;
    }

    public void addManager(LifecycleOwner owner, String uid, ResponseCallback<HostManagerModel> listener) {
        new NetWorks<HostManagerModel>(owner, listener) {

            @Override
            public Call<HostManagerModel> createCall(Retrofit retrofit) {
                // uid goes as a form field in the POST body.
                return retrofit.create(ManagerServer.class).addManager(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11028";
            }
        }.execute();
    }

    public void removeManager(LifecycleOwner owner, String uid, ResponseCallback<HostManagerModel> listener) {
        new NetWorks<HostManagerModel>(owner, listener) {

            @Override
            public Call<HostManagerModel> createCall(Retrofit retrofit) {
                return retrofit.create(ManagerServer.class).removeManager(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11029";
            }
        }.execute();
    }
}
