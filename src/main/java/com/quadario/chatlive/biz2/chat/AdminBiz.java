/*
 * Lazily created shared instance that starts one request for the admin room list. It builds the
 * call from AdminApi inside an anonymous NetWorks subclass, and the result goes to the caller's
 * ResponseCallback.
 */
package com.quadario.chatlive.biz2.chat;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.AdminListModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public class AdminBiz {
    private static AdminBiz instance;

    /**
     * The unlocked null test skips locking once the instance exists. The second test inside the
     * lock stops a thread that waited on the lock from creating a second instance.
     */
    public static AdminBiz getInstance() {
        if (instance == null) {
            synchronized (AdminBiz.class) {
                if (instance == null) {
                    instance = new AdminBiz();
                }
            }
        }
        return instance;
    }

    public void loadAdminList(LifecycleOwner lifecycleOwner, ResponseCallback<AdminListModel> responseCallback) {
        new NetWorks<AdminListModel>(lifecycleOwner, responseCallback) {
            @Override
            public Call<AdminListModel> createCall(Retrofit retrofit) {
                // Always asks for page "1" with 20 entries, so this method never requests entries
                // past the first twenty.
                return retrofit.create(AdminApi.class).getRoomList("1","20");
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL;
            }

            @Override
            protected String getReqId() {
                return "3001";
            }
        }.execute();
    }
}
