package com.quadario;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.util.ClickThrottle;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import standin.ApiServer;

/** Steps the screen tests of every area share; each area's helper extends it with its own. */
public class Screens {

    /** The stand-in server of the test class that extends a helper, up for the class's tests. */
    public static ApiServer server;

    protected Screens() {
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ApiServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Stops the test's windows as a stopped screen's are: a server answer or timer that reaches a screen
     * after its test would otherwise lay it out while the next test's app is not made yet.
     */
    @After
    public void stopWindows() {
        WindowManagerGlobal.getInstance().setStoppedState(null, true);
    }

    /** Adds the user on the server and signs it in there and in the app with its uid and nick, as a finished login leaves it. */
    public static void signIn(ApiServer server, String uid, String nick) {
        UserInfo me = new UserInfo();
        me.uid = uid;
        me.nick = nick;
        signIn(server, me);
    }

    /** Adds the user on the server (kept if there) and signs it in there and in the app as the given user. */
    public static void signIn(ApiServer server, UserInfo me) {
        server.addUser(me.uid, me.nick);
        DataBus.getInstance().setSession(server.signIn(me.uid), me);
    }

    /** The user the server keeps, as the app reads it. */
    public static UserInfo userOf(ApiServer server, String uid) {
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(server.user(uid)), UserInfo.class);
    }

    /** Shows a fragment the way its host screen does, in an activity of the app's theme (the main screen's ARouter lookup of its tab fragments fails here). */
    public static FragmentActivity host(Fragment fragment) {
        return host(fragment, false);
    }

    protected static FragmentActivity host(Fragment fragment, boolean clock) {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.quadario.main.R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(300, clock);
        return activity;
    }

    /** The double-tap guard keeps its last tap across tests, while each test's clock starts anew. */
    public static void forgetLastTap() {
        try {
            java.lang.reflect.Field last = ClickThrottle.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The next activity started, by the screen or any other (Robolectric keeps one list), or null after 5 s. */
    public static Intent awaitNext(Activity screen) {
        return awaitNext(screen, false);
    }

    protected static Intent awaitNext(Activity screen, boolean clock) {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idle(50, clock);
        }
        return null;
    }

    /** Lets the main thread run the server's answers for a while, the app's clock standing still. */
    public static void idle(long millis) {
        idle(millis, false);
    }

    /** The same, with the app's clock running along (its frames and delayed posts run too) if clock. */
    protected static void idle(long millis, boolean clock) {
        long end = System.currentTimeMillis() + millis;
        do {
            if (clock) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the screen shows the text, or fails after 5 s; returns its texts. */
    public static String awaitText(Activity screen, String text) {
        return awaitText(screen.getWindow().getDecorView(), text);
    }

    /** Idles until the view shows the text, or fails after 5 s; returns its texts. */
    public static String awaitText(View view, String text) {
        return awaitText(view, text, false);
    }

    protected static String awaitText(View view, String text, boolean clock) {
        String shown = texts(view);
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            idle(50, clock);
            shown = texts(view);
        }
        if (!shown.contains(text)) {
            throw new AssertionError("no " + text + " in " + shown);
        }
        return shown;
    }

    /** The texts the view shows, each in brackets. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
