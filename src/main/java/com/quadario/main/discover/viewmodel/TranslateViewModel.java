package com.quadario.main.discover.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.biz2.model.translate.TranslateResponse;
import com.quadario.chatlive.biz2.translate.TranslateService;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.net2.ResponseCallback;

/**
 * Translates a comment into the app's language. Each result is posted to
 * {@link #getTranslateResult()} with {@code data.reqId} set to the id the request was made for, so
 * the list can find the comment; a failure posts a model with its error code.
 */
public class TranslateViewModel extends ViewModel {

    private final MutableLiveData<TranslateResponse> translateResult = new MutableLiveData<>();

    public MutableLiveData<TranslateResponse> getTranslateResult() {
        return translateResult;
    }

    /**
     * @param text  the text to translate
     * @param reqId the id of the comment, handed back in the result
     * @param uid   the user asking (the endpoint knows the user from the session)
     */
    public void translate(String text, final String reqId, String uid) {
        String language = String.valueOf(DataBus.getInstance().getLocaleManager().getLanguage().getValue());
        TranslateService.getInstance().requestTranslate(null, text, language, new ResponseCallback<TranslateResponse>() {
            @Override
            public void onSuccess(String requestTag, TranslateResponse response) {
                if (response.data == null) {
                    // Nothing translated: reported as a failure.
                    response.errCode = -1;
                } else {
                    response.data.reqId = reqId;
                }
                translateResult.setValue(response);
            }

            @Override
            public void onFailure(String requestTag, String errorCode, String errorMessage) {
                TranslateResponse response = new TranslateResponse();
                try {
                    response.errCode = Integer.valueOf(errorCode);
                } catch (NumberFormatException e) {
                    response.errCode = -1;
                }
                response.errMsg = errorMessage;
                translateResult.setValue(response);
            }
        });
    }
}
