/*
 * Fetches the discover header once per loadHeader call and publishes the result on headerData. A
 * failure also produces a header model, carrying only an error code and message, so observers
 * always get a model and check its error fields.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.LiveDiscoverBiz;
import com.quadario.chatlive.biz2.model.live.LiveDiscoverHeaderModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class LiveDiscoverHeaderViewModel extends AndroidViewModel {

    public LiveDiscoverHeaderViewModel(Application application) {
        super(application);
    }

    /**
     * Holds the latest header model, whether it came from a successful load or was built from a
     * failure.
     */
    public MutableLiveData<LiveDiscoverHeaderModel> headerData = new MutableLiveData<>();

    public void loadHeader() {
        LiveDiscoverBiz.getInstance().loadHeader(null, new ResponseCallback<LiveDiscoverHeaderModel>() {
            @Override
            public void onSuccess(String requestTag, LiveDiscoverHeaderModel data) {
                headerData.setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                //如果Header请求失败 需要手动创建一个errcode并设置到VM中去
                LiveDiscoverHeaderModel model = new LiveDiscoverHeaderModel();
                // A code like "500" is stored as 500; a non-numeric or null code becomes -1.
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception ignore) {
                    model.errCode = -1;
                }
                model.errMsg = errorMessage;
                headerData.setValue(model);
            }
        });
    }
}
