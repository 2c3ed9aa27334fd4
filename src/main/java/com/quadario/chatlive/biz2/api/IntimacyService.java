/*
 * Wraps the two intimacy GETs in NetWorks requests for the shared API base URL. Each public method
 * creates an anonymous NetWorks bound to the caller's LifecycleOwner and listener, names the
 * IntimacyServer call in createCall and a request id in getReqId, then calls execute at once.
 * getIntimacyInfo and loadIntimacy issue the same /intimacy/info call with the same uid and differ
 * only in the request id they report.
 */
package com.quadario.chatlive.biz2.api;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.IntimacyTaskModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Intimacy level and task list between the user and another user.
 */
public class IntimacyService {

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to
     * threads that read the field without locking.
     */
    private static volatile IntimacyService instance;

    /**
     * Checks once without the lock so later calls skip synchronization, then checks again inside
     * it so two threads racing past the first check create only one instance.
     */
    public static IntimacyService getInstance() {
        if (instance == null) {
            synchronized (IntimacyService.class) {
                if (instance == null) {
                    instance = new IntimacyService();
                }
            }
        }
        return instance;
    }

    public void getIntimacyInfo(LifecycleOwner owner, String uid, ResponseCallback<IntimacyInfoModel> listener) {
        new NetWorks<IntimacyInfoModel>(owner, listener) {

            @Override
            public Call<IntimacyInfoModel> createCall(Retrofit retrofit) {
                // The uid argument is sent as the tid query parameter, and the anonymous class
                // reads it as it was when the method was called.
                return retrofit.create(IntimacyServer.class).getIntimacyInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11022";
            }
        }.execute();
    }

    public void loadIntimacy(LifecycleOwner owner, String uid, ResponseCallback<IntimacyInfoModel> listener) {
        new NetWorks<IntimacyInfoModel>(owner, listener) {

            @Override
            public Call<IntimacyInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(IntimacyServer.class).getIntimacyInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11023";
            }
        }.execute();
    }

    public void getIntimacyTask(LifecycleOwner owner, String uid, ResponseCallback<IntimacyTaskModel> listener) {
        new NetWorks<IntimacyTaskModel>(owner, listener) {

            @Override
            public Call<IntimacyTaskModel> createCall(Retrofit retrofit) {
                return retrofit.create(IntimacyServer.class).getIntimacyTask(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11024";
            }
        }.execute();
    }
}
