/*
 * Declares the balance read as a parameterless Retrofit GET typed as BalanceModel.
 */
package com.quadario.chatlive.biz2.balance;

import com.quadario.chatlive.biz2.model.balance.BalanceModel;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Retrofit paths used by BalanceApi.
 */
public interface BalanceServer {

    @GET("/user/balance")
    Call<BalanceModel> getBalance();
}
