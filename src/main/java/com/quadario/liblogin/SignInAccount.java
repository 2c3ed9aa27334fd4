package com.quadario.liblogin;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Stand-in for the platform sign-in SDKs (Facebook, Google): no sign-in service runs here, so
 * the account a run set up is read from the "signin_standin" preferences
 * (keys &lt;platform&gt;_openid, _token, _nick, _avatar). No account set up means sign-in fails.
 */
final class SignInAccount {

    static final String PREFS = "signin_standin";

    final String openId;
    final String token;
    final String nick;
    final String avatar;

    private SignInAccount(String openId, String token, String nick, String avatar) {
        this.openId = openId;
        this.token = token;
        this.nick = nick;
        this.avatar = avatar;
    }

    static SignInAccount read(Context context, String platform) {
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = p.getString(platform + "_openid", null);
        if (TextUtils.isEmpty(openId)) {
            return null;
        }
        return new SignInAccount(openId, p.getString(platform + "_token", ""),
                p.getString(platform + "_nick", ""), p.getString(platform + "_avatar", ""));
    }

    /** Signs in on the app server with the platform account, or reports failure. */
    static void login(Context context, String platform, LoginPlugin.LoginListener listener, android.app.Activity activity) {
        SignInAccount account = read(context, platform);
        if (account == null) {
            if (listener != null) listener.onLoginFailed(null);
            return;
        }
        ThirdLoginHelper helper = new ThirdLoginHelper(activity, false);
        helper.setLoginListener(listener);
        helper.login(platform, "", account.token, account.openId, account.nick, account.avatar, 0);
    }
}
