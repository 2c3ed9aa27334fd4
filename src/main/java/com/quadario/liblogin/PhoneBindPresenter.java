package com.quadario.liblogin;

import com.quadario.chatlive.biz2.model.BooleanStateModel;
import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;

/** Sets a new phone on the account (type 8): send the code, then bind with it. */
public class PhoneBindPresenter {

    static final String TYPE_NEW_PHONE = "8";

    public interface Callback {
        void onCodeSent();

        void onBindResult(boolean success);

        void onCheckPhoneResult(LoginCheckPhoneModel result);

        void onBindPhoneResult(LoginBindPhoneModel result);

        void onBindError(String code, String message);
    }

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** type is the screen's purpose ("newphone"); the server's code type for it is 8. */
    public void sendSmsCode(String countryCode, String phone, String type) {
        PhoneRequests.run("sendcode", s -> s.sendCode(countryCode.replace("+", ""), phone, TYPE_NEW_PHONE, ""), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                if (callback != null) callback.onCodeSent();
            }

            @Override
            void failed(String code, String msg) {
                if (callback != null) callback.onBindError(code, msg);
            }
        });
    }

    /** Reports the bind result (the answer's data flag) and, when bound, the phone check (which updates the stored phone). */
    public void bindPhone(String countryCode, String phone, String code) {
        PhoneRequests.run("changephone", s -> s.changePhone(countryCode.replace("+", ""), phone, code), new PhoneRequests.Result() {
            @Override
            public void onSuccess(String reqId, BooleanStateModel model) {
                boolean bound = model == null || model.data;
                if (callback != null) {
                    callback.onBindResult(bound);
                    if (bound) callback.onCheckPhoneResult(new LoginCheckPhoneModel());
                }
            }

            @Override
            void failed(String c, String msg) {
                if (callback != null) {
                    callback.onBindResult(false);
                    callback.onBindError(c, msg);
                }
            }
        });
    }
}
