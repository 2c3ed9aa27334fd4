/*
 * Loads the hobby tag values of one user by uid and exposes them through the LiveData returned by
 * getData. getSomeOneHobbyByInquiry sends a one-off NetWorks request to the user hobby endpoint.
 * On success it makes sure the model carries a DataBean before publishing it, so observers can
 * read data.tags without checking data for null. Failures are dropped and leave the previous
 * value.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The hobby tags of another user, shown on the call screen.
 */
public class SomeOneHobbyViewModel extends ViewModel {

    private final MutableLiveData<HobbyTagsModel> data = new MutableLiveData<>();

    public MutableLiveData<HobbyTagsModel> getData() {
        return data;
    }

    public void getSomeOneHobbyByInquiry(final String uid) {
        new NetWorks<HobbyTagsModel>(null, new ResponseCallback<HobbyTagsModel>() {
            @Override
            public void onSuccess(String reqId, HobbyTagsModel model) {
                // A response with no data object would otherwise reach observers with a null data
                // field; the fresh DataBean brings an empty tags list.
                if (model.data == null) {
                    model.data = new HobbyTagsModel.DataBean();
                }
                // Only replies with errCode 0 get here, because HobbyTagsModel is an
                // AdResponseModel and NetWorks reports any other errCode as a failure.
                data.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }) {
            @Override
            public Call<HobbyTagsModel> createCall(Retrofit retrofit) {
                return retrofit.create(HobbyServer.class).getHobby(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "6205";
            }
        }.execute();
    }

    /**
     * A user's hobby tags: the values of the configured hobbies the user picked.
     */
    public static class HobbyTagsModel extends AdResponseModel {
        public DataBean data;

        public static class DataBean {
            /**
             * Starts empty, so a DataBean made in onSuccess yields an empty list rather than null.
             */
            public List<Integer> tags = new ArrayList<>();
        }
    }

    interface HobbyServer {

        /**
         * The uid named here is the user asked about; NetWorks' interceptor leaves an existing uid
         * query parameter in place.
         */
        @GET("/user/hobby")
        Call<HobbyTagsModel> getHobby(@Query("uid") String uid);
    }
}
