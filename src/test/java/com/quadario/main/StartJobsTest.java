package com.quadario.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.main.live.view.activity.RankActivity;
import com.quadario.main.live.view.fragment.LiveFragment;
import com.quadario.main.main.view.activity.ZJMainActivity;
import com.quadario.main.service.KeepLiveService;
import com.quadario.main.splash.view.SplashActivity;
import com.quadario.main.upgrade.dialog.UpgradeDialog;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/** The start with a saved session, with a forced update, and with a push action. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest extends com.quadario.Screens {

    @After
    public void close() {
        StartApp.closeAll();
        server.offerUpdate(null);
        server.setAppConfig("enableKeepOnlineService", false);
    }

    /** A session saved earlier, as a sign-in leaves it. */
    static void signIn(String uid) {
        server.addUser(uid, "Ann");
        String token = server.signIn(uid);
        Gson gson = new Gson();
        DataBus.getInstance().setSession(token, gson.fromJson(gson.toJson(server.user(uid)), UserInfo.class));
    }

    @Test
    public void withSessionOpensMainWithFourTabs() throws Exception {
        signIn("2001");
        ZJMainActivity main = (ZJMainActivity) StartApp.launch();
        TabWidget tabs = main.findViewById(android.R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        // The main screen registered for push, under the key the next start reads to refresh instead.
        assertFalse(DataBus.getInstance().getPushToken().isEmpty());
        tabs.getChildTabViewAt(1).performClick();
        StartApp.idle(300);
        assertTrue(main.getCurrentFragment() instanceof LiveFragment);
        assertEquals(Integer.valueOf(1), HomeNavigator.getInstance().getCurrentTab().getValue());
    }

    /** A guild member's start with keep-online enabled by the server's config starts the keep-alive service. */
    @Test
    public void configEnablingKeepOnlineStartsTheService() throws Exception {
        server.setAppConfig("enableKeepOnlineService", true);
        signIn("2003");
        DataBus.getInstance().getUserInfo().getValue().unionid = 7;
        Activity main = StartApp.launch();
        assertTrue(main instanceof ZJMainActivity);
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(KeepLiveService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void forcedUpdateShowsDialogAndStays() throws Exception {
        server.offerUpdate(List.of("Faster rooms"));
        Activity screen = StartApp.launch();
        assertTrue(screen instanceof SplashActivity);
        UpgradeDialog dialog = (UpgradeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(StartApp.texts(dialog.getWindow().getDecorView()).contains("Faster rooms"));
    }

    @Test
    public void pushActionIsReplayedOnceByMain() throws Exception {
        // A new process: the main screen has not handled its launch action yet.
        Field startupDone = ZJMainActivity.class.getDeclaredField("sStartupDone");
        startupDone.setAccessible(true);
        startupDone.set(null, false);
        signIn("2002");
        StartApp.idle(600); // the device has been up for a while (routing drops taps within 500 ms of boot)
        Intent push = new Intent(StartApp.allowPermissions(), SplashActivity.class)
                .putExtra("action", "{\"act\":\"appurl\",\"scheme\":\"bothlive://openleaderboard\"}");
        Activity splash = StartApp.start(push);
        assertEquals("bothlive://openleaderboard", DataBus.getInstance().getLaunchActionTarget());
        Activity main = StartApp.start(StartApp.awaitNext(splash));
        assertEquals(RankActivity.class.getName(), StartApp.awaitNext(main).getComponent().getClassName());
        // Replayed once: a second main screen routes nothing.
        assertNull(StartApp.awaitNext(StartApp.start(new Intent(main, ZJMainActivity.class))));
        // With the main screen up, a push routes at once and the splash closes in onCreate.
        Activity second = Robolectric.buildActivity(SplashActivity.class, push).create().get();
        assertTrue(second.isFinishing());
        assertEquals(RankActivity.class.getName(), StartApp.awaitNext(main).getComponent().getClassName());
    }
}
