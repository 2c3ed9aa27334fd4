package com.quadario.chatlive.libcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/** Small helpers shared by the Me, profile, settings, report and web tests. */
public final class Screens {

    private Screens() {
    }

    /** Adds the user on the server, signs it in there and in the app, as a finished login leaves it. */
    public static void signIn(ApiServer server, String uid, String nick) {
        server.addUser(uid, nick);
        String token = server.signIn(uid);
        UserInfo me = new UserInfo();
        me.uid = uid;
        me.nick = nick;
        DataBus.getInstance().setSession(token, me);
    }

    /** Builds the screen the last Router call (or screen) started, resumed and visible. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity top = DataBus.getInstance().getTopActivity();
        if (next == null && top != null) next = shadowOf(top).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle(300);
        return screen;
    }

    /** The next activity the screen started, or null after about 3 s. */
    public static Intent next(Activity screen) {
        for (int i = 0; i < 60; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            idle(50);
        }
        return null;
    }

    /** Lets the main thread run the server's answers for a while. */
    public static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Idles (laying the screen out, so lists bind their rows) until the screen shows the text, or fails after 5 s. */
    public static void awaitText(Activity screen, String text) {
        View decor = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && !texts(decor).contains("[" + text + "]"); i++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            idle(50);
        }
        String shown = texts(screen.getWindow().getDecorView());
        if (!shown.contains("[" + text + "]")) throw new AssertionError("no [" + text + "] in " + shown);
    }

    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
