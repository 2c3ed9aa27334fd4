package com.quadario.liblogin;

import android.app.Activity;

/** Entry for sign-in with a platform other than Facebook (used by GoogleLoginPlugin). */
public final class GoogleSignIn {

    private GoogleSignIn() {
    }

    public static void login(Activity activity, String platform, LoginPlugin.LoginListener listener) {
        SignInAccount.login(activity, platform, listener, activity);
    }
}
