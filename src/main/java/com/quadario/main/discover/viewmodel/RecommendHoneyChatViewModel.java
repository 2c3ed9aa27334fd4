/*
 * Loads recommended honey chats and publishes them on recommendList. A successful result is tagged
 * with the caller's reason, so observers know why the load was requested. On failure an empty
 * HoneyChatModel is published instead.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.discover.HoneyChatApi;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class RecommendHoneyChatViewModel extends AndroidViewModel {
    public MutableLiveData<HoneyChatModel> recommendList = new MutableLiveData<>();

    public RecommendHoneyChatViewModel(Application application) {
        super(application);
    }

    /**
     * reason is not sent to the server. It only travels with a successful result.
     */
    public void loadRecommend(final int reason) {
        HoneyChatApi.getInstance().getRecommendList(null, new ResponseCallback<HoneyChatModel>() {
            @Override
            public void onSuccess(String code, HoneyChatModel honeyChatModel) {
                honeyChatModel.reason = reason;
                recommendList.setValue(honeyChatModel);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                HoneyChatModel recommendHoneyChatModel = new HoneyChatModel();
                // Both fields are set inside the try. If the code is not a number, neither errCode
                // nor errMsg is set, and the model is published with their default values.
                try {
                    recommendHoneyChatModel.errCode = Integer.valueOf(errorCode);
                    recommendHoneyChatModel.errMsg = errMsg;
                } catch (Exception ignored) {
                }
                recommendList.setValue(recommendHoneyChatModel);
            }
        });
    }
}
