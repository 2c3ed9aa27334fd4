package com.quadario.libsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.router.Router;
import com.quadario.libsetting.activity.SettingActivity;
import com.quadario.libsetting.activity.SettingLanguageActivity;
import com.quadario.libsetting.activity.SettingSwitchServerActivity;
import com.quadario.liblogin.activity.LoginActivity;
import com.quadario.main.splash.view.SplashActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServer() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Test
    public void logoutGoesBackToLoginSignedOutOfIm() {
        Screens.signIn(server, "s1", "Setter");
        DataBus.getInstance().resumeSession();
        Screens.idle(1000);
        assertTrue(server.isOnline("s1"));

        Router.openSettings();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_logout).performClick();

        Intent next = Screens.next(settings);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Screens.idle(1000);
        assertFalse(DataBus.getInstance().isLoggedIn());
        assertFalse(server.isOnline("s1"));
    }

    @Test
    public void chosenLanguageRestartsTheApp() {
        Screens.signIn(server, "s2", "Speaker");
        Router.openSettings();
        SettingActivity settings = Screens.open(SettingActivity.class);
        settings.findViewById(R.id.tv_setting_language).performClick();
        Intent languages = Screens.next(settings);
        SettingLanguageActivity page = Robolectric.buildActivity(SettingLanguageActivity.class, languages).setup().get();
        RecyclerView list = page.findViewById(R.id.rv_language);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(2).performClick(); // العربية

        Intent restart = Screens.next(page);
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, restart).create().get();
        assertEquals("ar", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void serverSwitchSetsTheBaseUrl() {
        // A debug build shows the server row.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
        String standIn = System.clearProperty(ApiServer.SERVER_PROPERTY);
        try {
            UrlConstants.init();
            String before = UrlConstants.BASE_URL_M_API;
            boolean wasDebug = UrlConstants.isDebugEnv();
            Router.openSettings();
            SettingActivity settings = Screens.open(SettingActivity.class);
            settings.findViewById(R.id.tv_setting_switch_server).performClick();
            SettingSwitchServerActivity servers = Robolectric.buildActivity(SettingSwitchServerActivity.class, Screens.next(settings)).setup().get();
            RecyclerView list = servers.findViewById(R.id.rv_language);
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            list.getChildAt(wasDebug ? 1 : 0).performClick(); // the other server

            assertTrue(servers.isFinishing());
            UrlConstants.init();
            assertEquals(!wasDebug, UrlConstants.isDebugEnv());
            assertNotEquals(before, UrlConstants.BASE_URL_M_API);
        } finally {
            System.setProperty(ApiServer.SERVER_PROPERTY, standIn);
            UrlConstants.init();
        }
    }
}
