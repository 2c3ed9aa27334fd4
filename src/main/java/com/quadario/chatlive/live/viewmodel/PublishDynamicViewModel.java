/*
 * Publishes a post with a title, image URL and video URL through DynamicRepository. Success and
 * failure both come back to observers as an AdResponseModel on the single publishResult LiveData.
 */
package com.quadario.chatlive.live.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.repository.DynamicRepository;
import com.quadario.chatlive.net2.AdResponseModel;
import com.quadario.chatlive.net2.ResponseCallback;

public class PublishDynamicViewModel extends AndroidViewModel {

    public MutableLiveData<AdResponseModel> publishResult   =   new MutableLiveData<>();

    public PublishDynamicViewModel(Application application) {
        super(application);
    }

    public void publishDynamic(String title,String imageUrl,String videoUrl){
        DynamicRepository.getInstance().publishDynamic(null, title, imageUrl, videoUrl, new ResponseCallback<AdResponseModel>() {
            @Override
            public void onSuccess(String reqid, AdResponseModel model) {
                publishResult.setValue(model);
            }

            @Override
            public void onFailure(String reqid, String errorCode, String errorMsg) {
                // A failure is turned into a model so observers see it too. errorCode is parsed
                // into errCode, falling back to -1 when it is not an integer (for example "abc" or
                // null), and errMsg carries the message.
                AdResponseModel model   =   new AdResponseModel();
                try {
                    model.errCode =   Integer.valueOf(errorCode);
                }catch (Exception e){
                    model.errCode = -1;
                }
                model.errMsg  =   errorMsg;
                publishResult.setValue(model);
            }
        });
    }

}
