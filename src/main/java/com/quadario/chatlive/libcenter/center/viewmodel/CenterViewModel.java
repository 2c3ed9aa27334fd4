/*
 * Loads the Me tab's data with two GET requests and hands each answer to the screen through
 * LiveData. loadCenterData asks /user/center for the parts named in fields and posts a model to
 * centerData whether the call succeeds or fails. loadNewFansCount asks /user/newfans for the count
 * since a time and posts it to newFansCount. Both calls go through RequestUtilsKt.newNetworks
 * against the same base URL, each with its own request code.
 */
package com.quadario.chatlive.libcenter.center.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.PersonalCenterModel;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Data of the Me tab: the user's center data (counters, balance, VIP detail) and the number of
 * fans gained since a time.
 */
public class CenterViewModel extends ViewModel {

    /**
     * Receives each center answer: the server model on success, or a local model with errCode -1
     * on failure. Observers must check errCode before reading data.
     */
    public final MutableLiveData<PersonalCenterModel> centerData = new MutableLiveData<>();
    public final MutableLiveData<Integer> newFansCount = new MutableLiveData<>();

    public static class NewFansModel extends AdResponseModel {
        public Data data;

        public static class Data {
            public int count;
        }
    }

    interface CenterServer {
        @GET("/user/center")
        Call<PersonalCenterModel> loadCenter(@Query("fields") String fields);

        @GET("/user/newfans")
        Call<NewFansModel> loadNewFans(@Query("time") String time);
    }

    /**
     * @param fields the parts wanted, e.g. "number,balance,detail"
     */
    public void loadCenterData(final String fields) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<PersonalCenterModel>() {
            @Override
            public void onSuccess(String reqId, PersonalCenterModel model) {
                centerData.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // The failure is posted as a model rather than dropped, so an observer of
                // centerData hears about it too. Only errCode and errMsg are filled.
                PersonalCenterModel model = new PersonalCenterModel();
                model.errCode = -1;
                model.errMsg = errMsg;
                centerData.setValue(model);
            }
        }, "10503", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(CenterServer.class).loadCenter(fields));
    }

    /**
     * @param sinceSeconds time of the last look at the fans list, in seconds
     */
    public void loadNewFansCount(final String sinceSeconds) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<NewFansModel>() {
            @Override
            public void onSuccess(String reqId, NewFansModel model) {
                // A missing data block counts as 0 new fans. A failed call leaves newFansCount as
                // it was, since onFailure posts nothing.
                newFansCount.setValue(model.data == null ? 0 : model.data.count);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }, "10504", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(CenterServer.class).loadNewFans(sinceSeconds));
    }
}
