package com.quadario.chatlive.databus.login;

/**
 * Outcome of a sign-in.
 */
public interface LoginCallback {

    void onLoginSuccess();

    void onLoginFailed(String error);

    void onLoginCancel();
}
