/*
 * Reads the current user's balance with a single GET. The GET is wrapped in a NetWorks request for
 * the shared base URL, tied to the caller's owner and listener, and execute is called at once.
 */
package com.quadario.chatlive.biz2.balance;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.balance.BalanceModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Reads the gold balance of the logged-in user.
 */
public class BalanceApi {

    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private static volatile BalanceApi instance;

    public static BalanceApi getInstance() {
        if (instance == null) {
            synchronized (BalanceApi.class) {
                if (instance == null) {
                    instance = new BalanceApi();
                }
            }
        }
        return instance;
    }

    /**
     * Sends no arguments of its own, and each call starts a fresh request because nothing here
     * keeps the last balance.
     */
    public void getBalance(LifecycleOwner owner, ResponseCallback<BalanceModel> listener) {
        new NetWorks<BalanceModel>(owner, listener) {

            @Override
            public Call<BalanceModel> createCall(Retrofit retrofit) {
                return retrofit.create(BalanceServer.class).getBalance();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11014";
            }
        }.execute();
    }
}
