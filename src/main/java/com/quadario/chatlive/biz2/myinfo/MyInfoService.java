/*
 * Lazy singleton that sends the user's balance and info requests. Each method builds an anonymous
 * NetWorks subclass bound to the given LifecycleOwner and callback. That subclass supplies the
 * Retrofit call, the base URL and a request id, and then execute is called. The methods return
 * nothing, so results reach the caller only through the ResponseCallback.
 */
package com.quadario.chatlive.biz2.myinfo;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoBalanceModel;
import com.quadario.chatlive.biz2.model.myinfo.MyInfoDetailModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * The user's own balance and detail info.
 */
public class MyInfoService {

    /**
     * volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile MyInfoService instance;

    /**
     * The first null check skips the lock once the instance exists. The second check, inside the
     * lock, makes two threads racing on the first call create only one instance.
     */
    public static MyInfoService getInstance() {
        if (instance == null) {
            synchronized (MyInfoService.class) {
                if (instance == null) {
                    instance = new MyInfoService();
                }
            }
        }
        return instance;
    }

    public void getBalance(LifecycleOwner owner, ResponseCallback<MyInfoBalanceModel> listener) {
        new NetWorks<MyInfoBalanceModel>(owner, listener) {

            @Override
            public Call<MyInfoBalanceModel> createCall(Retrofit retrofit) {
                return retrofit.create(MyInfoServer.class).getBalance();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            // Each method here reports its own fixed request id string to NetWorks alongside the
            // call.
            @Override
            protected String getReqId() {
                return "11075";
            }
        }.execute();
    }

    /**
     * getMyInfoDetail and getMyInfo both call getMyInfoDetail on MyInfoServer and differ only in
     * the request id they report.
     */
    public void getMyInfoDetail(LifecycleOwner owner, ResponseCallback<MyInfoDetailModel> listener) {
        new NetWorks<MyInfoDetailModel>(owner, listener) {

            @Override
            public Call<MyInfoDetailModel> createCall(Retrofit retrofit) {
                return retrofit.create(MyInfoServer.class).getMyInfoDetail();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11076";
            }
        }.execute();
    }

    public void getMyInfo(LifecycleOwner owner, ResponseCallback<MyInfoDetailModel> listener) {
        new NetWorks<MyInfoDetailModel>(owner, listener) {

            @Override
            public Call<MyInfoDetailModel> createCall(Retrofit retrofit) {
                return retrofit.create(MyInfoServer.class).getMyInfoDetail();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11077";
            }
        }.execute();
    }
}
