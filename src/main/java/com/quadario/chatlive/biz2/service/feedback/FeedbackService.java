/*
 * Submits feedback through FeedbackServer: submit wraps its three strings in an anonymous NetWorks
 * subclass with the shared base URL and a request id, calls execute(), and passes the
 * FeedbackModel reply to the callback. The only field is the lazily made singleton.
 */
package com.quadario.chatlive.biz2.service.feedback;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;

import retrofit2.Call;
import retrofit2.Retrofit;

/**
 * Submits feedback with optional photos.
 */
public class FeedbackService {

    /**
     * Volatile so the unsynchronized read in getInstance sees a fully built instance.
     */
    private static volatile FeedbackService instance;

    public static FeedbackService getInstance() {
        if (instance == null) {
            synchronized (FeedbackService.class) {
                if (instance == null) {
                    instance = new FeedbackService();
                }
            }
        }
        return instance;
    }

    /**
     * fromId is posted as from and photos as imgs, so those field names differ from the parameter
     * names; content keeps its name.
     */
    public void submit(LifecycleOwner owner, String fromId, String content, String photos, ResponseCallback<FeedbackModel> listener) {
        new NetWorks<FeedbackModel>(owner, listener) {

            @Override
            public Call<FeedbackModel> createCall(Retrofit retrofit) {
                return retrofit.create(FeedbackServer.class).submit(fromId, content, photos);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                return "11066";
            }
        }.execute();
    }
}
