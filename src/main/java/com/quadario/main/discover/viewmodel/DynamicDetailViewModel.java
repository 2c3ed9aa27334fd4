/*
 * Fetches one dynamic's detail by id and publishes it on detail. A failure publishes an empty
 * DynamicDetailModel carrying the error code and message instead, so observers must look at
 * errCode to tell the two cases apart.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.DynamicApi;
import com.quadario.chatlive.biz2.model.discover.DynamicDetailModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class DynamicDetailViewModel extends AndroidViewModel {
    public MutableLiveData<DynamicDetailModel> detail = new MutableLiveData<>();
    public DynamicDetailViewModel(Application application) {
        super(application);

    }

    public void loadDetail(String id){
        DynamicApi.getInstance().getDynamicDetail(null, id, new ResponseCallback<DynamicDetailModel>() {
            @Override
            public void onSuccess(String code, DynamicDetailModel model) {
                detail.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                DynamicDetailModel model = new DynamicDetailModel();
                try {
                    // A non-numeric code maps to -1, and errMsg is set in either case.
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                detail.setValue(model);
            }
        });

    }
}
