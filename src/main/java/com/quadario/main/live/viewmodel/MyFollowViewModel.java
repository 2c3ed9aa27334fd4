/*
 * Loads one page of the followed users and publishes the model on followResult. A failure is
 * signalled by publishing null, so observers must check for null.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.model.live.MyFollowModel;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 关注列表 ViewModel
 */
public class MyFollowViewModel extends AndroidViewModel {

    public MyFollowViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<MyFollowModel> followResult = new MutableLiveData<>();

    /**
     * The caller supplies both page and pageSize.
     */
    public void loadFollows(int page, int pageSize) {

        FollowBiz.getInstance().loadFollows(null, page, pageSize, new ResponseCallback<MyFollowModel>() {

            @Override
            public void onSuccess(String requestTag, MyFollowModel data) {
                followResult.setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                // A null value is the only failure signal; the error code and message are not
                // passed on.
                followResult.setValue(null);
            }
        });
    }
}
