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

import com.quadario.chatlive.databus.DataBus;

import org.robolectric.Robolectric;

import standin.ApiServer;

/** Shared steps of the message, discover and encounter tests: a signed-in user opens the app. */
public class Screens extends com.quadario.Screens {

    protected Screens() {
    }

    /** Signs the user in on the server and in the app, as a finished login leaves them. */
    public static void signIn(ApiServer server, String uid, String nick) {
        server.addUser(uid, nick);
        signIn(server, userOf(server, uid));
        DataBus.getInstance().resumeSession();
    }

    /** Lets the server's answers arrive on the main thread for a while (the app's clock runs along, as in all steps here). */
    public static void idle(long millis) {
        idle(millis, true);
    }

    public static FragmentActivity host(Fragment fragment) {
        return host(fragment, true);
    }

    public static Intent awaitNext(Activity screen) {
        return awaitNext(screen, true);
    }

    public static String awaitText(Activity screen, String text) {
        return awaitText(screen.getWindow().getDecorView(), text, true);
    }

    public static String awaitText(View view, String text) {
        return awaitText(view, text, true);
    }

    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        return screen;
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
}
