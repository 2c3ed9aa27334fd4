package com.quadario.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ApiServer;

/**
 * The start: opens the app from its launcher entry under Robolectric, as a user does, with the
 * stand-in servers up and the server setting pointed at them, follows each screen the app opens
 * and prints which one came up and what it shows. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    static final ApiServer server = new ApiServer();

    @BeforeClass
    public static void startServers() throws Exception {
        server.start();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.shutdown();
    }

    @Test
    public void opensFromTheLauncher() throws Exception {
        Activity screen = launch();
        assertEquals("com.quadario.liblogin.activity.LoginActivity", screen.getClass().getName());
    }

    /** Launches the manifest's launcher activity and follows the screens it opens; returns the last. */
    static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user allows what the permission gate asks for.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = start(intent);
        for (Intent next = awaitNext(screen); next != null; next = awaitNext(screen)) {
            screen = start(next);
        }
        return screen;
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(type, intent).setup().get();
        idle(300);
        System.out.println("screen: " + type.getSimpleName() + " shows " + texts(screen.getWindow().getDecorView()));
        return screen;
    }

    /** Lets the main thread run the server's answers until the screen opens another, or 5 s pass. */
    static Intent awaitNext(Activity screen) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return next;
            }
            idle(50);
        }
        return null;
    }

    static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    static String texts(View view) {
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
