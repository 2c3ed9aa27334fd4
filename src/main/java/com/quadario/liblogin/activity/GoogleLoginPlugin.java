/*
 * Starts a Google login by handing the activity, the platform name "google" and the listener to
 * GoogleSignIn.login.
 */
package com.quadario.liblogin.activity;

import android.app.Activity;
import android.content.Intent;

import com.quadario.liblogin.GoogleSignIn;
import com.quadario.liblogin.LoginPlugin;

/** Google sign-in (stand-in account, see GoogleSignIn), then app-server login. */
public class GoogleLoginPlugin extends LoginPlugin {

    static final String PLATFORM = "google";
    private final Activity activity;

    public GoogleLoginPlugin(Activity activity, LoginListener listener) {
        this.activity = activity;
        // Sets the inherited LoginPlugin field that login hands to GoogleSignIn.
        this.listener = listener;
    }

    public void login() {
        GoogleSignIn.login(activity, PLATFORM, listener);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
