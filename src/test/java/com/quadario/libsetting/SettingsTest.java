/*
 * Tests the settings screens: signing out, choosing a language, switching the API server, the
 * notification tip, clearing the cache and choosing a streamer. Each test opens SettingActivity
 * through Router.openSettings, clicks one row and takes the intent that row starts with
 * Screens.awaitNext; most first sign a user in on the server. That intent is then built into its
 * activity with Robolectric so the page receives its extras. List pages are measured and laid out
 * by hand so their rows exist as children to click. DataBus and UrlConstants keep state across
 * tests in the JVM, so the language and server tests put it back at their end.
 */
package com.quadario.libsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.libsetting.activity.SettingLanguageActivity;
import com.quadario.libsetting.activity.SettingNotifyTipActivity;
import com.quadario.libsetting.activity.SettingSwitchStreamActivity;
import com.quadario.libsetting.activity.SettingSwitchServerActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.main.splash.view.SplashActivity;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import standin.ApiServer;

/**
 * Extends Screens for its server and helpers; each test that signs in uses its own user id, s1 to
 * s5.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends Screens {

    @Test
    public void logoutGoesBackToLoginSignedOutOfIm() {
        Screens.signIn(server, "s1", "Setter");
        // After resumeSession, the loop gives the server up to 5 s, as 100 rounds of 50 ms, to see
        // the user online before the check.
        DataBus.getInstance().resumeSession();
        for (int i = 0; i < 100 && !server.isOnline("s1"); i++) Screens.idle(50);
        assertTrue(server.isOnline("s1"));

        Router.openSettings();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_logout).performClick();

        Intent next = Screens.awaitNext(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Sign-out goes on after the login screen is started, so this waits up to 5 s until
        // DataBus reports signed out and the server reports offline.
        for (int i = 0; i < 100 && (DataBus.getInstance().isLoggedIn() || server.isOnline("s1")); i++) Screens.idle(50);
        assertFalse(DataBus.getInstance().isLoggedIn());
        assertFalse(server.isOnline("s1"));
    }

    @Test
    public void chosenLanguageRestartsTheApp() {
        Screens.signIn(server, "s2", "Speaker");
        Router.openSettings();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_language).performClick();
        Intent languages = Screens.awaitNext(settings);
        SettingLanguageActivity page = Robolectric.buildActivity(SettingLanguageActivity.class, languages).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_language);
        // Measuring and laying the list out at 1080 by 1920 creates its row views; without that,
        // getChildAt has no rows to return.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(2).performClick(); // العربية

        Intent restart = Screens.awaitNext(page);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        // Only create() runs, which is enough to read the locale the restarted app's resources
        // use.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).create().get();
        assertEquals("ar", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // The data bus outlives the test in this JVM: the next tests start in English again.
        DataBus.getInstance().getLocaleManager().setLanguage("en");
    }

    @Test
    public void serverSwitchSetsTheBaseUrl() {
        // A debug build shows the server row.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        // clearProperty returns the old value, which is kept for the finally block to put back;
        // the property stays cleared while the server row is used.
        String standIn = System.clearProperty(ApiServer.SERVER_PROPERTY);
        try {
            // init runs before before and wasDebug are read, so both reflect the current setting.
            UrlConstants.init();
            String before = UrlConstants.BASE_URL_M_API;
            boolean wasDebug = UrlConstants.isDebugEnv();
            Router.openSettings();
            SettingActivity settings = Screens.open(SettingActivity.class);
            settings.findViewById(R.id.tv_setting_switch_server).performClick();
            SettingSwitchServerActivity servers = Robolectric.buildActivity(SettingSwitchServerActivity.class, Screens.awaitNext(settings)).setup().get();
            RecyclerView list = servers.findViewById(R.id.rv_language);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            // The row to tap depends on the current setting: if wasDebug is true, row 1 is tapped
            // and isDebugEnv is expected to be false afterwards; if it is false, row 0 is tapped
            // and true is expected.
            list.getChildAt(wasDebug ? 1 : 0).performClick(); // the other server

            assertTrue(servers.isFinishing());
            // init runs again so UrlConstants reads the choice just made.
            UrlConstants.init();
            assertEquals(!wasDebug, UrlConstants.isDebugEnv());
            assertNotEquals(before, UrlConstants.BASE_URL_M_API);
        } finally {
            System.setProperty(ApiServer.SERVER_PROPERTY, standIn);
            // Reinitialising after the property is restored means later tests read UrlConstants
            // under the restored property.
            UrlConstants.init();
        }
    }

    /** Opens the settings from the Me tab's route and taps a row; returns the screen it started. */
    private static Intent tapSetting(int row) {
        Router.openSettings();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(row).performClick();
        return Screens.awaitNext(settings);
    }

    @Test
    public void notificationsOffShowTheTipThatOpensTheSystemSettings() {
        Screens.signIn(server, "s3", "Nora");
        Application app = RuntimeEnvironment.getApplication();
        // Notifications are switched off so the tip's turn-on button shows.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // An activity is registered for ACTION_APP_NOTIFICATION_SETTINGS so that this intent
        // resolves on the shadow package manager.
        ResolveInfo systemSettings = new ResolveInfo();
        systemSettings.activityInfo = new ActivityInfo();
        systemSettings.activityInfo.packageName = "com.android.settings";
        systemSettings.activityInfo.name = "com.android.settings.NotificationSettings";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS), systemSettings);

        SettingNotifyTipActivity tip = Robolectric.buildActivity(SettingNotifyTipActivity.class, tapSetting(R.id.tv_setting_notify)).setup().get();
        View turnOn = tip.findViewById(R.id.set_turn_on_notifaction);
        assertEquals(View.VISIBLE, turnOn.getVisibility());
        turnOn.performClick();
        Intent opened = Screens.awaitNext(tip);
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        // The started intent names this app's package, so the system settings open on its page.
        assertEquals(app.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }

    @Test
    public void clearCacheEmptiesItAndSaysSo() throws Exception {
        Screens.signIn(server, "s4", "Tidy");
        // A 4096-byte file in the cache directory gives the clear something to delete.
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            out.write(new byte[4096]);
        }
        Router.openSettings();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_clear_cache).performClick();
        ArrayList<View> confirm = new ArrayList<>();
        // The confirm button is found by its label in the latest dialog, and the first match is
        // clicked.
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(confirm, settings.getString(R.string.set_clear_cache), View.FIND_VIEWS_WITH_TEXT);
        confirm.get(0).performClick();
        // Waits up to 60 rounds of 50 ms, about 3 s, for the toast that ends the clear.
        for (int i = 0; i < 60 && ShadowToast.getLatestToast() == null; i++) Screens.idle(50);

        assertFalse(junk.exists());
        assertEquals(settings.getString(R.string.cache_clear), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chosenStreamerIsKept() {
        Screens.signIn(server, "s5", "Stella");
        SettingSwitchStreamActivity streamers = Robolectric.buildActivity(SettingSwitchStreamActivity.class,
                tapSetting(R.id.tv_setting_switch_stream)).setup().get();
        RecyclerView list = streamers.findViewById(R.id.rv_language);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick(); // Streamer 1 (st)

        assertTrue(streamers.isFinishing());
        // The choice made on row 0 is stored as "st" under SWITCH_STREAMER.
        assertEquals("st", StorageManager.getInstance().getString(StorageKey.SWITCH_STREAMER));
    }
}
