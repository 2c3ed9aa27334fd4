/*
 * Runs a follow check for one uid through FollowApi and publishes the outcome on followResult.
 * Success and failure both arrive as a CheckFollowResponse, so an observer reads errCode and
 * errMsg instead of handling a separate error channel.
 */
package com.quadario.main.user.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.follow.FollowApi;
import com.quadario.chatlive.biz2.model.user.CheckFollowResponse;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 檢查是否關注vm
 */
public class CheckFollowViewModel extends AndroidViewModel {

    /**
     * Observed by the UI; each checkFollow call sets one new value, either the server's response
     * or a model built from the failure.
     */
    public MutableLiveData<CheckFollowResponse> followResult = new MutableLiveData<>();

    public CheckFollowViewModel(Application application) {
        super(application);
    }

    public void checkFollow(String uid){
        FollowApi.getInstance().checkFollow(null,uid,"ucenter", new ResponseCallback<CheckFollowResponse>() {
            @Override
            public void onSuccess(String requestId, CheckFollowResponse result) {
                followResult.setValue(result);
            }

            @Override
            public void onFailure(String requestId, String errorCode, String errorMessage) {
                CheckFollowResponse model = new CheckFollowResponse();
                try {
                    // Example: "403" gives 403; "timeout" or a null code throws
                    // NumberFormatException and gives -1.
                    model.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    model.errCode = -1;
                }
                model.errMsg = errorMessage;
                followResult.setValue(model);
            }
        });
    }
}
