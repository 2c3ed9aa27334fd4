package com.quadario.main.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;

import org.robolectric.Robolectric;

import standin.ApiServer;

/** Shared steps of the live tests: a signed-in viewer against the stand-in server, and what a screen shows. */
public final class LiveScreens {

    public static final String VIEWER = "20001";

    private LiveScreens() {
    }

    /** Starts the server with the viewer's account on it. */
    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        server.addUser(VIEWER, "Viewer");
        return server;
    }

    /** Signs the viewer in, as a finished login leaves the app (run inside the test). */
    public static void signIn(ApiServer server) {
        UserInfo me = new UserInfo();
        me.uid = VIEWER;
        me.nick = "Viewer";
        DataBus.getInstance().setSession(server.signIn(VIEWER), me);
        DataBus.getInstance().resumeSession();
    }

    /**
     * Shows a fragment the way a host screen does, in an activity of the app's theme. (The main
     * screen's ARouter lookup of its tab fragments fails here: ARouter 1.5.2 loads
     * android.support.v4.app.Fragment.)
     */
    public static FragmentActivity host(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper for some wall time so the server's answers arrive. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles until the activity's texts contain the given text, or 5 s pass; returns the texts. */
    public static String awaitText(Activity screen, String text) throws InterruptedException {
        return awaitText(screen.getWindow().getDecorView(), text);
    }

    /** Idles until the view's texts contain the given text, or 5 s pass; returns the texts. */
    public static String awaitText(View view, String text) throws InterruptedException {
        String shown = "";
        for (int i = 0; i < 100 && !shown.contains(text); i++) {
            idle(50);
            shown = texts(view);
        }
        return shown;
    }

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
