/*
 * Sends follow and unfollow requests for one user id through the FollowBiz singleton and publishes
 * each outcome on its own LiveData: followResult for follows, unfollowResult for unfollows.
 * Success and failure both arrive as a FollowResponseModel on the same LiveData, so an observer
 * tells them apart by the model's error fields. On failure the model is built here from the
 * callback's code and message.
 */
package com.quadario.main.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.api.FollowBiz;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 关注 / 取消关注 ViewModel
 */
public class FollowSomeoneViewModel extends AndroidViewModel {

    public FollowSomeoneViewModel(Application application) {
        super(application);
    }

    /**
     * Views observe these fields directly. Each holds only the latest outcome, so a second request
     * overwrites the first one's result.
     */
    public MutableLiveData<FollowResponseModel> followResult = new MutableLiveData<>();
    public MutableLiveData<FollowResponseModel> unfollowResult = new MutableLiveData<>();

    public void follow(final String userId) {

        FollowBiz.getInstance().addFollow(null, userId, "", new ResponseCallback<FollowResponseModel>() {

            @Override
            public void onSuccess(String requestTag, FollowResponseModel data) {
                // Stamps the requested id onto the response so an observer can match the result to
                // the user that was followed.
                data.tag = userId;
                followResult.setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                FollowResponseModel model = new FollowResponseModel();
                model.tag = userId;

                // Parses the string error code: "404" becomes 404, while a non-numeric code such
                // as "timeout", or a null one, throws and falls to -1.
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception ignore) {
                    model.errCode = -1;
                }

                model.errMsg = errorMessage;
                followResult.setValue(model);
            }
        });
    }

    public void unfollow(final String userId) {

        FollowBiz.getInstance().removeFollow(null, userId, new ResponseCallback<FollowResponseModel>() {

            @Override
            public void onSuccess(String requestTag, FollowResponseModel data) {
                data.tag = userId;
                unfollowResult.setValue(data);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {

                // This failure model gets the parsed code and the message but no tag.
                FollowResponseModel model = new FollowResponseModel();

                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }

                model.errMsg = errorMessage;
                unfollowResult.setValue(model);
            }
        });
    }
}
