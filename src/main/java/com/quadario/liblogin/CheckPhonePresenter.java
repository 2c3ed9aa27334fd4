/*
 * Sends a code to the account's current phone and then checks it, both with code type "7". The
 * phone is read from PhoneRequests each time, and each answer reaches the optional callback. A
 * null callback drops the answer.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.BooleanStateModel;

/** Sends a code to the logged-in user's current phone and checks it (type 7, old phone). */
public class CheckPhonePresenter {

    /**
     * Code type sent with both the send and the verify request.
     */
    static final String TYPE_OLD_PHONE = "7";

    public interface Callback {
        void onCodeSent();

        void onVerifyResult(boolean success);

        void onError(String message);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void sendCode() {
        // Entries 0 and 1 go in as the first two arguments of sendCode, the country code and
        // number order that sendCode takes.
        final String[] phone = PhoneRequests.currentPhone();
        PhoneRequests.run("sendcode", s -> s.sendCode(phone[0], phone[1], TYPE_OLD_PHONE, ""), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                if (callback != null) callback.onCodeSent();
            }

            @Override
            void failed(String code, String msg) {
                if (callback != null) callback.onError(msg);
            }
        });
    }

    public void verifyCode(String code) {
        final String[] phone = PhoneRequests.currentPhone();
        PhoneRequests.run("verifycode", s -> s.verifyCode(phone[0], phone[1], TYPE_OLD_PHONE, code), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                // A null model counts as verified; otherwise the answer's data flag decides.
                if (callback != null) callback.onVerifyResult(model == null || model.data);
            }

            @Override
            void failed(String c, String msg) {
                // A failed request is reported as not verified; the error message is not passed
                // on.
                if (callback != null) callback.onVerifyResult(false);
            }
        });
    }
}
