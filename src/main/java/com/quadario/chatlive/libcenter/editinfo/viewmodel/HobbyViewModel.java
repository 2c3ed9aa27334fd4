/*
 * Saves the user's hobby tags with a form-encoded POST to /user/settags through
 * RequestUtilsKt.newNetworks. The outcome is published on hobbyResult for whoever started the
 * save.
 */
package com.quadario.chatlive.libcenter.editinfo.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.RequestUtilsKt;
import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.encounter.SimpleResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Saves the user's hobby tags. Every answer, failures included, is posted to hobbyResult.
 */
public class HobbyViewModel extends ViewModel {

    /**
     * A local failure shows up as errCode -1 with the callback's errMsg. Any other code comes from
     * the server model as it is.
     */
    public final MutableLiveData<SimpleResponseModel> hobbyResult = new MutableLiveData<>();

    interface HobbyServer {
        @FormUrlEncoded
        @POST("/user/settags")
        Call<SimpleResponseModel> setTags(@Field("tags") String tags);
    }

    /**
     * @param tags tag values joined with commas, e.g. "2,5,9"
     */
    public void submit(final String tags) {
        RequestUtilsKt.newNetworks(null, new ResponseCallback<SimpleResponseModel>() {
            @Override
            public void onSuccess(String reqId, SimpleResponseModel model) {
                hobbyResult.setValue(model);
            }

            @Override
            public void onFailure(String reqId, String errCode, String errMsg) {
                // A fresh model is built so observers get one type for both outcomes; only errCode
                // and errMsg are set on it.
                SimpleResponseModel model = new SimpleResponseModel();
                model.errCode = -1;
                model.errMsg = errMsg;
                hobbyResult.setValue(model);
            }
        }, "10501", UrlConstants.BASE_URL_M_API, retrofit -> retrofit.create(HobbyServer.class).setTags(tags));
    }
}
