package com.quadario.chatlive.databus.login;

/**
 * A screen that signs in or binds a phone and shows the progress of it.
 */
public interface LoginView {

    void onReady();

    void requestSmsCode(boolean resend);

    void onSubmitError(String message);

    void showError(String message);

    void dismissLoader();

    void onLoginComplete();
}
