package com.quadario.liblogin;

import android.text.TextUtils;

/**
 * Checks the entered phone before a code is requested: an empty number or country code is
 * reported through showError, otherwise the screen is asked to request the code (text sms).
 */
public class SmsCodeSender {

    public interface Callback {
        void onReady();

        void requestSmsCode(boolean isVoice);

        void dismissLoader();

        void showError(String message);

        void onSubmitError(String message);

        void onLoginComplete();
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void sendSmsCode(String phone, String countryCode) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(countryCode)) {
            callback.showError(null);
            return;
        }
        callback.onReady();
        callback.requestSmsCode(false);
    }
}
