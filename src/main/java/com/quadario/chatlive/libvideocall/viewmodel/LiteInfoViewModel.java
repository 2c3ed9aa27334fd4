/*
 * Requests the short profile of one user by uid from the user liteinfo endpoint and publishes the
 * parsed model in liteInfo for views to observe. loadLiteInfo builds a one-off NetWorks subclass
 * that supplies the Retrofit call, base URL and request id, then executes it, and the success
 * callback writes the model into the LiveData.
 */
package com.quadario.chatlive.libvideocall.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The short profile of a call's other party, chiefly the call prices. A failed load leaves the
 * last value.
 */
public class LiteInfoViewModel extends ViewModel {

    public final MutableLiveData<LiteInfoModel> liteInfo = new MutableLiveData<>();

    public void loadLiteInfo(final String uid) {
        // With a null owner, NetWorks treats the owner as alive, so the callback runs however late
        // the reply arrives.
        new NetWorks<LiteInfoModel>(null, new ResponseCallback<LiteInfoModel>() {
            @Override
            public void onSuccess(String reqId, LiteInfoModel model) {
                // setValue is allowed here because NetWorks delivers its callbacks on the main
                // thread through its callback executor.
                liteInfo.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
            }
        }) {
            @Override
            public Call<LiteInfoModel> createCall(Retrofit retrofit) {
                // The uid goes into the query itself, so NetWorks' interceptor keeps it instead of
                // putting in the signed-in user's uid.
                return retrofit.create(LiteInfoServer.class).getLiteInfo(uid);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // Sent as the reqid query parameter and handed back as reqId in both callbacks.
                return "6204";
            }
        }.execute();
    }

    interface LiteInfoServer {

        @GET("/user/liteinfo")
        Call<LiteInfoModel> getLiteInfo(@Query("uid") String uid);
    }
}
