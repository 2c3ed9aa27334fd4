/*
 * Checks sign-in through third-party accounts: Facebook and Google from the login screen's
 * buttons, and WeChat through WXEntryActivity's onResp with a SendAuth.Resp built in the test. For
 * Facebook and Google, setUpAccount first writes the account into the application's preferences
 * and installs the platform's package on the shadow package manager. A successful path must open
 * the main screen and leave DataBus holding the token the server issued for the account it
 * recorded. A failed WeChat response must toast and close. The server is started once per class
 * and shared by all four tests.
 */
package com.quadario.liblogin;

import static com.quadario.liblogin.LoginScreens.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.quadario.liblogin.activity.LoginActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 and 11: Facebook / Google login from the login screen once the terms are ticked; WeChat auth. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @BeforeClass
    public static void up() throws Exception {
        startServer();
    }

    @AfterClass
    public static void down() throws Exception {
        stopServer();
    }

    /**
     * Stores three values under keys prefixed by the platform and installs a package chosen by it:
     * setUpAccount("google", "g-200", "Bea") writes google_openid=g-200, google_token=tok-g-200
     * and google_nick=Bea and installs com.android.vending, while "fb" installs
     * com.facebook.katana instead.
     */
    private static void setUpAccount(String platform, String openId, String nick) {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the values are in place before the login screen opens.
        app.getSharedPreferences("signin_standin", Context.MODE_PRIVATE).edit()
                .putString(platform + "_openid", openId).putString(platform + "_token", "tok-" + openId)
                .putString(platform + "_nick", nick).commit();
        PackageInfo info = new PackageInfo();
        info.packageName = platform.equals("fb") ? "com.facebook.katana" : "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void facebookLoginOpensMainSignedIn() throws Exception {
        setUpAccount("fb", "fb-100", "Ann");
        LoginActivity login = open(LoginActivity.class, new Intent());

        login.findViewById(R.id.ll_login_facebook_button).performClick();
        // Without the terms ticked, the button only toasts the agree-terms tip and starts no
        // screen.
        assertEquals(login.getString(R.string.agree_terms_tip), ShadowToast.getTextOfLatestToast());
        assertNull(next());

        login.findViewById(R.id.iv_login_bottom_select).performClick();
        login.findViewById(R.id.ll_login_facebook_button).performClick();

        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        String uid = server.accountOfThirdParty("fb", "fb-100");
        assertNotNull(uid);
        assertEquals(server.tokenOf(uid), DataBus.getInstance().getToken());
        assertEquals(uid, DataBus.getInstance().getUid());
        // Waits up to 100 rounds of 50 ms, about 5 s, for the server to see the account online
        // before asserting it.
        for (int i = 0; i < 100 && !server.isOnline(uid); i++) idle(50);
        assertTrue(server.isOnline(uid));
    }

    @Test
    public void googleLoginOpensMainSignedIn() throws Exception {
        setUpAccount("google", "g-200", "Bea");
        LoginActivity login = open(LoginActivity.class, new Intent());
        login.findViewById(R.id.iv_login_bottom_select).performClick();
        login.findViewById(R.id.ll_login_google_button).performClick();

        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        String uid = server.accountOfThirdParty("google", "g-200");
        assertEquals(server.tokenOf(uid), DataBus.getInstance().getToken());
    }

    @Test
    public void weChatAuthLogsInThroughTheLoginScreen() throws Exception {
        open(LoginActivity.class, new Intent());
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        // The server is expected to record the account for this auth code under the open id
        // "wx-c300".
        resp.code = "c300";
        entry.onResp(resp);

        assertEquals("com.quadario.main.main.view.activity.ZJMainActivity", screenOf(next()));
        String uid = server.accountOfThirdParty("wx", "wx-c300");
        assertNotNull(uid);
        assertEquals(server.tokenOf(uid), DataBus.getInstance().getToken());
    }

    @Test
    public void aFailedWeChatAuthSaysSoAndCloses() throws Exception {
        open(LoginActivity.class, new Intent());
        WXEntryActivity entry = open(WXEntryActivity.class, new Intent());
        SendAuth.Resp resp = new SendAuth.Resp();
        // This error response carries no code.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        entry.onResp(resp);

        assertEquals(entry.getString(R.string.login_fail), ShadowToast.getTextOfLatestToast());
        assertTrue("the blank WeChat screen closes", entry.isFinishing());
    }
}
