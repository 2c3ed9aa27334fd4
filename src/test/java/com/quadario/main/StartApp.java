package com.quadario.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;


/**
 * The start: opens the app from its launcher entry under Robolectric, as a user does, with the
 * stand-in servers up and the server setting pointed at them, follows each screen the app opens
 * and prints which one came up and what it shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends com.quadario.Screens {

    static final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    @After
    public void close() {
        closeAll();
    }

    @Test
    public void opensFromTheLauncher() throws Exception {
        Activity screen = launch();
        assertEquals("com.quadario.liblogin.activity.LoginActivity", screen.getClass().getName());
    }

    /** Launches the manifest's launcher activity and follows the screens it opens; returns the last. */
    static Activity launch() throws Exception {
        Application app = allowPermissions();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        for (Intent next = awaitNext(screen); next != null; next = awaitNext(screen)) {
            screen = start(next);
        }
        return screen;
    }

    /** The user allows what the permission gate asks for. */
    static Application allowPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return app;
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        Activity screen = controller.get();
        idle(300);
        System.out.println("screen: " + type.getSimpleName() + " shows " + texts(screen.getWindow().getDecorView()));
        return screen;
    }

    /** Closes every screen opened, as leaving the app does. */
    static void closeAll() {
        for (ActivityController<? extends Activity> controller : opened) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        opened.clear();
    }

    /** Lets the main thread run the server's answers until the screen opens another, or 5 s pass. */
    public static Intent awaitNext(Activity screen) {
        return awaitNext(screen, true);
    }

    /** Lets the main thread run the server's answers for a while (the app's clock runs along). */
    public static void idle(long millis) {
        idle(millis, true);
    }

    /**
     * Robolectric's own TabHost shadow keeps the tabs in a list and adds no indicator views, which
     * the main screen looks up; with this shadow and the next (named in robolectric.properties)
     * TabHost runs as on a device.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The texts the view shows, each in brackets, and the ids of shown clickable views without text. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.append('[').append(((TextView) view).getText()).append("] ");
        } else if (view.isShown() && view.isClickable() && view.getId() > 0) {
            out.append('#').append(view.getResources().getResourceEntryName(view.getId())).append(' ');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
