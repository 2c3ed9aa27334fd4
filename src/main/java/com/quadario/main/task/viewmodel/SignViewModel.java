/*
 * Each method builds a one-off NetWorks request. createCall picks the SignServer endpoint from the
 * Retrofit instance, getBaseUrl names the host, and execute sends it. Answers without a data
 * payload are dropped like failures, so observers only receive a model whose data is set. The two
 * calls report to separate LiveData, so an observer of signInfo is not triggered by a check-in,
 * and the reverse.
 */
package com.quadario.main.task.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Daily check-in: {@link #loadSignInfo()} posts today's state to {@link #signInfo} (todaysign 0:
 * not checked in yet); {@link #sign()} checks in and posts the new state to {@link #signResult}.
 * A failed request posts nothing.
 */
public class SignViewModel extends AndroidViewModel {

    /** Retrofit paths of the daily check-in. */
    interface SignServer {
        /**
         * The leading slash makes Retrofit resolve the path against the root of the base URL's
         * host, dropping any path the base URL has.
         */
        @GET("/task/signinfo")
        Call<SignInfoModel> signInfo();

        @POST("/task/sign")
        Call<SignInfoModel> sign();
    }

    public final MutableLiveData<SignInfoModel> signInfo = new MutableLiveData<>();
    public final MutableLiveData<SignInfoModel> signResult = new MutableLiveData<>();

    public SignViewModel(@NonNull Application application) {
        super(application);
    }

    public void loadSignInfo() {
        new NetWorks<SignInfoModel>(null, new ResponseCallback<SignInfoModel>() {
            @Override
            public void onSuccess(String requestTag, SignInfoModel data) {
                // setValue below is only allowed on the main thread, so the success callback has
                // to arrive there. A null model or null data leaves signInfo unchanged.
                if (data != null && data.data != null) {
                    signInfo.setValue(data);
                }
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
            }
        }) {
            @Override
            public Call<SignInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(SignServer.class).signInfo();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }

    /**
     * Same request shape as loadSignInfo, but a POST to the check-in path. SignInDialog listens on
     * signResult for its answer.
     */
    public void sign() {
        new NetWorks<SignInfoModel>(null, new ResponseCallback<SignInfoModel>() {
            @Override
            public void onSuccess(String requestTag, SignInfoModel data) {
                if (data != null && data.data != null) {
                    signResult.setValue(data);
                }
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
            }
        }) {
            @Override
            public Call<SignInfoModel> createCall(Retrofit retrofit) {
                return retrofit.create(SignServer.class).sign();
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }
        }.execute();
    }
}
