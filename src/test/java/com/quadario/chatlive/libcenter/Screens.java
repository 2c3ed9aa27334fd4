package com.quadario.chatlive.libcenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the Me, profile, settings, report and web tests. */
public class Screens extends com.quadario.Screens {

    protected Screens() {
    }

    /** Builds the screen the last Router call (or screen) started, resumed and visible. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null || !type.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
        }
        T screen = Robolectric.buildActivity(type, next).setup().get();
        idle(300);
        return screen;
    }

    /** Lays the screen out (so lists bind their rows) until it shows exactly the text, or fails after 5 s; returns its texts. */
    public static String awaitText(Activity screen, String text) {
        View decor = screen.getWindow().getDecorView();
        for (int i = 0; i < 100 && !texts(decor).contains("[" + text + "]"); i++) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
            idle(50);
        }
        return awaitText(decor, "[" + text + "]");
    }
}
