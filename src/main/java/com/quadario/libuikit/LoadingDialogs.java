/*
 * Keeps at most one loading dialog per activity in a weakly keyed map: the first show builds it,
 * and later shows reuse it and change only its message. An entry leaves the map on dismiss. A
 * callback, registered with the application when the first dialog is built, also runs dismiss for
 * each destroyed activity. Any context that wraps an activity works; for any other context both
 * calls do nothing.
 */
package com.quadario.libuikit;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.WeakHashMap;

/**
 * One modal loading dialog per activity: {@link #show} opens it (or updates its message) and
 * {@link #dismiss} closes it. Calls for a finishing activity are ignored.
 */
public final class LoadingDialogs {

    /**
     * Weak keys let an activity that still has an entry be garbage collected.
     */
    private static final WeakHashMap<Activity, Dialog> DIALOGS = new WeakHashMap<>();

    /**
     * Guards the one-time registration, so later dialogs, even in other activities, don't register
     * CLEANUP again.
     */
    private static boolean sCleanupRegistered;

    private static final Application.ActivityLifecycleCallbacks CLEANUP =
            new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Destroying an activity closes its dialog and drops its entry, even if no
                    // dismiss was called.
                    dismiss(activity);
                }
            };

    private LoadingDialogs() {
    }

    public static void show(Context context) {
        show(context, null);
    }

    public static void show(Context context, String message) {
        Activity activity = findActivity(context);
        // A finishing activity gets no new dialog, and an open one is not updated.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Dialog dialog = DIALOGS.get(activity);
        if (dialog == null) {
            dialog = new Dialog(activity);
            // With cancel turned off, back presses and outside taps don't close it; only dismiss
            // does.
            dialog.setCancelable(false);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // 16 dp in pixels: a density of 2.0 gives 32 px, and 1.5 gives 24 px.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(0xCC000000);
            box.addView(new ProgressBar(activity));
            TextView text = new TextView(activity);
            text.setTextColor(Color.WHITE);
            text.setGravity(Gravity.CENTER);
            text.setId(android.R.id.message);
            box.addView(text);
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            DIALOGS.put(activity, dialog);
            if (!sCleanupRegistered) {
                activity.getApplication().registerActivityLifecycleCallbacks(CLEANUP);
                sCleanupRegistered = true;
            }
        }
        // Runs for new and reused dialogs alike, so a second show replaces the text; a null or
        // empty message hides the text row.
        TextView text = dialog.findViewById(android.R.id.message);
        if (text != null) {
            text.setText(message);
            text.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismiss(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            return;
        }
        // The entry is removed even when the dialog is not showing, so the next show builds a new
        // one.
        Dialog dialog = DIALOGS.remove(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private static Activity findActivity(Context context) {
        // An activity, or a wrapper around one, yields the activity; a chain that reaches a
        // non-wrapper base without passing an activity yields null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
