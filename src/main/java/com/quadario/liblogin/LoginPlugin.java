package com.quadario.liblogin;

/** Common contract of the sign-in helpers: they report to a LoginListener. */
public abstract class LoginPlugin {

    public interface LoginListener {
        /** type: platform ("fb", "google", ...); nick, token and avatar of the account. */
        void onLoginSuccess(String type, String nick, String accessToken, String image, int giftCount);

        void onLoginFinished();

        void onLoginFailed(String msg);
    }

    protected LoginListener listener;

    public void setLoginListener(LoginListener listener) {
        this.listener = listener;
    }
}
