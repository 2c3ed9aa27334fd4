/*
 * Fetches a user's card and a host's guard information. Each request is an anonymous NetWorks
 * subclass that builds its GET call from UserCardServer, supplies the shared base URL and its
 * request ID, and is executed at once. The two requests are independent: nothing here orders them
 * or shares state besides the singleton instance.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.live.UserCardGuardModel;
import com.quadario.chatlive.biz2.model.live.UserCardModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

public class UserCardBiz {

    /**
     * Volatile for safe publication in the double-checked getInstance below.
     */
    private static volatile UserCardBiz instance;

    public static UserCardBiz getInstance() {
        if (instance == null) {
            synchronized (UserCardBiz.class) {
                if (instance == null) {
                    instance = new UserCardBiz();
                }
            }
        }
        return instance;
    }

    public void getUserCard(LifecycleOwner owner, String uid, String hostId, String clv, ResponseCallback<UserCardModel> listener) {
        new NetWorks<UserCardModel>(owner, listener) {

            @Override
            public Call<UserCardModel> createCall(Retrofit retrofit) {
                // uid, hostId and clv go out as the query parameters uid, hostid and clv. Retrofit
                // drops any of them that is null from the URL.
                return retrofit.create(UserCardServer.class).getUserCard(uid, hostId, clv);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "2005";
            }
        }.execute();
    }

    public void getGuardInfo(LifecycleOwner owner, String hostId, ResponseCallback<UserCardGuardModel> listener) {


        new NetWorks<UserCardGuardModel>(owner, listener) {

            @Override
            public Call<UserCardGuardModel> createCall(Retrofit retrofit) {
                // Only hostId is needed here; it is sent as the hostid query parameter.
                return retrofit.create(UserCardServer.class).getGuardInfo(hostId);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "2015";
            }
        }.execute();
    }

}
