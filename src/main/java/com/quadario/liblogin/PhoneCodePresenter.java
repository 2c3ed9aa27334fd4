/*
 * Runs the sms-code requests of the phone screens through PhoneRequests and turns each answer into
 * one callback call. Every failure goes to onError with the server code and message. On success,
 * bind and change hand the callback a freshly built empty model. Arguments go to the server as
 * given, with no "+" stripping or other changes.
 */
package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;

/** Sms code for the phone screens: send, verify (forget / register), bind and change phone. */
public class PhoneCodePresenter {

    public interface Callback {
        void onCodeSent();

        void onVerifyResult(boolean success);

        void onCheckPhone(LoginCheckPhoneModel data);

        void onBindPhone(LoginBindPhoneModel data);

        void onError(String code, String errorMsg);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Country code, type and captcha are passed through unchanged, so the caller supplies them in
     * the form the server takes.
     */
    public void sendCode(String countryCode, String phone, String type, String captcha) {
        PhoneRequests.run("sendcode", s -> s.sendCode(countryCode, phone, type, captcha), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                if (callback != null) callback.onCodeSent();
            }

            @Override
            void failed(String code, String msg) {
                if (callback != null) callback.onError(code, msg);
            }
        });
    }

    /**
     * Verifies with code type "2".
     */
    public void verifyForgetCode(String countryCode, String phone, String code) {
        verify(countryCode, phone, "2", code);
    }

    /**
     * Verifies with code type "4".
     */
    public void verifyRegisterCode(String countryCode, String phone, String code) {
        verify(countryCode, phone, "4", code);
    }

    /**
     * Shared by both verify flows; only the code type differs.
     */
    private void verify(String countryCode, String phone, String type, String code) {
        PhoneRequests.run("verifycode", s -> s.verifyCode(countryCode, phone, type, code), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                // A null model counts as success; otherwise the answer's data flag decides.
                if (callback != null) callback.onVerifyResult(model == null || model.data);
            }

            @Override
            void failed(String c, String msg) {
                if (callback != null) callback.onError(c, msg);
            }
        });
    }

    /**
     * Any successful answer counts as bound; the data flag is not read.
     */
    public void bindPhone(String countryCode, String phone, String code) {
        PhoneRequests.run("bindphone", s -> s.bindPhone(countryCode, phone, code), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                // The callback gets a new empty LoginBindPhoneModel, not data from the answer.
                if (callback != null) callback.onBindPhone(new LoginBindPhoneModel());
            }

            @Override
            void failed(String c, String msg) {
                if (callback != null) callback.onError(c, msg);
            }
        });
    }

    /**
     * Like bindPhone, success is not checked against the data flag.
     */
    public void changePhone(String countryCode, String phone, String code) {
        PhoneRequests.run("changephone", s -> s.changePhone(countryCode, phone, code), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                // Reports through onCheckPhone with a new empty model.
                if (callback != null) callback.onCheckPhone(new LoginCheckPhoneModel());
            }

            @Override
            void failed(String c, String msg) {
                if (callback != null) callback.onError(c, msg);
            }
        });
    }
}
