/*
 * Publishes a dynamic made of text, an image path and topText through DynamicRepository. It
 * reports the server result, or a built error model, on publishResult. On failure a new
 * AdResponseModel holds the error code, or -1 when the code is not a number, and the message.
 */
package com.quadario.main.discover.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.repository.DynamicRepository;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * 说明：动态发布ViewModel
 */
public class PublishDynamicViewModel extends AndroidViewModel {
    public MutableLiveData<AdResponseModel> publishResult = new MutableLiveData<>();
    public PublishDynamicViewModel(Application application) {
        super(application);

    }

    /**
     * The arguments are passed through unchanged. Success and failure both arrive on
     * publishResult, so the observer must look at the model to tell them apart.
     */
    public void publishDynamic(String content,String pathImage,String topText){
        DynamicRepository.getInstance().publishDynamic(null, content, pathImage, topText, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String code, AdResponseModel model) {
                publishResult.setValue(model);
            }

            @Override
            public void onFailure(String code, String errorCode, String errMsg) {
                AdResponseModel model = new AdResponseModel();
                try {
                    model.errCode = Integer.valueOf(errorCode);
                } catch (Exception e) {
                    model.errCode = -1;
                }
                model.errMsg = errMsg;
                publishResult.setValue(model);
            }
        });
    }
}
