package com.quadario.main.message;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.ApiServer;

/** Shared steps of the message, discover and encounter tests: a signed-in user opens the app. */
public final class Screens {

    private Screens() {
    }

    /** Signs the user in on the server and in the app, as a finished login leaves them. */
    public static void signIn(ApiServer server, String uid, String nick) {
        server.addUser(uid, nick);
        String token = server.signIn(uid);
        Gson gson = new Gson();
        DataBus.getInstance().setSession(token, gson.fromJson(gson.toJson(server.user(uid)), UserInfo.class));
        DataBus.getInstance().resumeSession();
    }

    /**
     * Shows a fragment the way its host screen does. (The main screen finds its tab fragments
     * through ARouter routes that this build does not register.)
     */
    public static FragmentActivity host(Fragment fragment) throws InterruptedException {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(com.quadario.main.R.style.AppTheme);
        FragmentActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        idle(300);
        return activity;
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return screen;
    }

    /** Runs the main thread until the screen opens another (returned), or 5 s pass (null). */
    public static Intent awaitNext(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /** Lets the server's answers arrive on the main thread for a while (the app's clock runs along). */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Runs the main thread until the view shows the text, or 5 s pass; returns whether it did. */
    public static boolean awaitText(View view, String text) throws InterruptedException {
        for (int i = 0; i < 100 && !texts(view).contains(text); i++) {
            idle(50);
        }
        return texts(view).contains(text);
    }

    /** Clicks the shown text as a user taps it: the nearest view holding it that takes clicks. */
    public static void clickText(View root, String text) throws InterruptedException {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap shows " + text + " in " + texts(root));
        }
        tap(view);
    }

    /** Taps a view as a user does, a second after the last tap (the app drops taps that come too close). */
    public static void tap(View view) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        view.performClick();
        idle(300);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
