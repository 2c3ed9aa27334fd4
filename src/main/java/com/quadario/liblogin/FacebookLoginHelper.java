/*
 * Signs in through SignInAccount under platform "fb" and reports to the LoginListener set on this
 * helper.
 */
package com.quadario.liblogin;

import android.app.Activity;
import android.content.Intent;

/** Facebook sign-in (stand-in account, see SignInAccount), then app-server login. */
public class FacebookLoginHelper extends LoginPlugin {

    /**
     * Platform key handed to SignInAccount.
     */
    static final String PLATFORM = "fb";
    private final Activity activity;

    public FacebookLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login() {
        // Passes the listener as it stands now, so setLoginListener must come before login().
        SignInAccount.login(activity, PLATFORM, listener, activity);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
