/*
 * Submits user feedback through the feedback service and publishes the outcome on feedbackResult.
 * On success the server's model is posted as is. On failure a fresh model is posted that carries
 * only the error code parsed from the callback's string.
 */
package com.quadario.chatlive.libcenter.helpfeedback.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;
import com.quadario.chatlive.biz2.service.feedback.FeedbackService;
import com.quadario.chatlive.net2.ResponseCallback;

public class FeedbackViewModel extends AndroidViewModel {

    /**
     * Both callback branches write here with setValue, the LiveData setter meant for the main
     * thread.
     */
    public MutableLiveData<FeedbackModel> feedbackResult = new MutableLiveData<>();

    public FeedbackViewModel(Application application) {
        super(application);
    }

    public void submitFeedback(String fromId, String content, String photos) {
        // The first argument is passed as null, and photos is forwarded as one string without
        // change.
        FeedbackService.getInstance().submit(null, fromId, content, photos,
                new ResponseCallback<FeedbackModel>() {
                    @Override
                    public void onSuccess(String s, FeedbackModel model) {
                        feedbackResult.setValue(model);
                    }

                    @Override
                    public void onFailure(String s, String errCode, String errMsg) {
                        FeedbackModel model = new FeedbackModel();
                        try {
                            // A non-numeric or null errCode makes parseInt throw, so the model
                            // gets -1 instead. For example, "500" gives 500 and "abc" gives -1.
                            model.errCode = Integer.parseInt(errCode);
                        } catch (Exception e) {
                            model.errCode = -1;
                        }
                        feedbackResult.setValue(model);
                    }
                });
    }
}
