/*
 * Fetches one page of a PK's contributions from the /pk/contributions endpoint and publishes it
 * through contributionsData. Each call replaces the last value rather than appending, so the
 * observer sees only the latest page.
 */
package com.quadario.chatlive.pk.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.pk.PKContributionsModel;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Pages of the viewers who gave the most in a PK.
 */
public class PKContributionsViewModel extends ViewModel {

    public final MutableLiveData<PKContributionsModel> contributionsData = new MutableLiveData<>();

    interface ContributionsServer {
        @GET("/pk/contributions")
        Call<PKContributionsModel> load(@Query("streamid") String streamId, @Query("pkid") String pkId, @Query("page") int page);
    }

    public void loadContributions(final String streamId, final String pkId, final int page) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<PKContributionsModel>() {
            @Override
            public void onSuccess(String reqId, PKContributionsModel model) {
                // MutableLiveData.setValue must run on the main thread, so these callbacks are
                // expected to arrive there.
                contributionsData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // A failure publishes null, so observers must treat null as no data rather than
                // dereference it.
                contributionsData.setValue(null);
            }
        }, "10906", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(ContributionsServer.class).load(streamId, pkId, page));
    }
}
