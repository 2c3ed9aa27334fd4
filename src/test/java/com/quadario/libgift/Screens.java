package com.quadario.libgift;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/** Small helpers shared by the gift, call and voice-room tests: a signed-in session, screens, clicks. */
public final class Screens {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Screens() {
    }

    /** Adds the users, signs the first in on the server and in the app, and gives it gold. */
    public static void signIn(ApiServer server, String uid, long gold, String... others) {
        UrlConstants.init();
        forgetScreens();
        server.addUser(uid, "Me " + uid);
        for (String other : others) {
            server.addUser(other, "User " + other);
        }
        String token = server.signIn(uid);
        server.setBalance(uid, gold);
        UserInfo me = new UserInfo();
        me.uid = uid;
        me.nick = "Me " + uid;
        DataBus.getInstance().setSession(token, me);
    }

    /** No screen is open when a test starts (the data bus is one object for all tests in a run). */
    private static void forgetScreens() {
        try {
            java.lang.reflect.Field top = DataBus.class.getDeclaredField("topActivity");
            top.setAccessible(true);
            top.set(DataBus.getInstance(), new java.lang.ref.WeakReference<Activity>(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The screen the app asks to start next (from its top screen or the application), built and shown. */
    public static Activity openNext() throws Exception {
        Intent next = awaitNext(DataBus.getInstance().getTopActivity());
        return next == null ? null : open(next);
    }

    public static Activity open(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        idle(300);
        return controller.get();
    }

    /** Closes the screens a test opened, as leaving them does, so the next test starts with none. */
    public static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished
            }
        }
        opened.clear();
    }

    /** The next screen a screen (may be null) or the application starts, within 5 s. */
    public static Intent awaitNext(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = screen == null ? null : shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    /** Lets the main thread run the server's answers for a while. */
    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** The first shown view under root whose text is text. */
    public static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
