package com.quadario.libgift;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import standin.ApiServer;

/** Helpers of the gift, call and voice-room tests: a signed-in session, screens, clicks; the gift and call tests extend it for its server. */
public class Screens extends com.quadario.Screens {

    private static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();
    protected Screens() {
    }

    /** Adds the users, signs the first in on the server and in the app, and gives it gold. */
    public static void signIn(ApiServer server, String uid, long gold, String... others) {
        UrlConstants.init();
        forgetScreens();
        server.addUser(uid, "Me " + uid);
        for (String other : others) {
            server.addUser(other, "User " + other);
        }
        server.setBalance(uid, gold);
        signIn(server, uid, "Me " + uid);
    }

    /** Opens h1's profile, taps the gift button and sends the gift at the given place of the panel. */
    public static Dialog sendFromProfile(int place) throws Exception {
        Router.openProfile("h1");
        Activity profile = openNext();
        profile.findViewById(com.quadario.main.R.id.ll_send_gift).performClick();
        return send(place);
    }

    /** Sends the gift at the given place of the gift panel just opened. */
    public static Dialog send(int place) {
        Dialog panel = ShadowDialog.getLatestDialog();
        RecyclerView grid = first(panel.getWindow().getDecorView(), RecyclerView.class);
        for (int i = 0; i < 100 && grid.getChildCount() <= place; i++) { // the gifts come from the server
            idle(50);
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 1000);
        }
        grid.getChildAt(place).findViewById(R.id.rl_gift_item).performClick();
        idle(100);
        first(panel.getWindow().getDecorView(), Button.class).performClick();
        idle(500);
        return panel;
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
