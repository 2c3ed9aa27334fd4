/*
 * Shows and hides the soft keyboard through InputMethodManager. It detects the keyboard by how
 * much of the window's height lies below the visible frame. Its listener re-checks that on each
 * layout pass and reports only changes.
 */
package com.quadario.chatlive.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard and reports when it opens or closes.
 */
public final class KeyboardUtils {

    /** A visible part of the window this much smaller than the screen means the keyboard is up. */
    private static final float KEYBOARD_MIN_RATIO = 0.15f;

    private KeyboardUtils() {
    }

    public interface KeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden(int keyboardHeight);
    }

    public static void showKeyboard(EditText editText) {
        if (editText == null) {
            return;
        }
        // Focus comes first, since the input method is shown for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view still supplies the window token to hide with.
        hideKeyboard(focus != null ? focus : activity.getWindow().getDecorView());
    }

    /** Height the keyboard takes from the window, 0 when it is closed. */
    private static int keyboardHeight(Activity activity) {
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int screenHeight = root.getRootView().getHeight();
        // Example: a 2000 px screen with the visible frame ending at 1200 gives 800, above 2000 ×
        // 0.15 = 300, so the keyboard counts as up. A 100 px bar at the bottom gives 100, below
        // 300, so 0 is returned.
        int height = screenHeight - visible.bottom;
        return height > screenHeight * KEYBOARD_MIN_RATIO ? height : 0;
    }

    public static boolean isKeyboardShown(Activity activity) {
        return activity != null && keyboardHeight(activity) > 0;
    }

    /** Calls the listener each time the keyboard opens or closes; returns what to unregister. */
    public static ViewTreeObserver.OnGlobalLayoutListener registerKeyboardListener(final Activity activity, final KeyboardListener listener) {
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Remembers the last reported state, so the many layout passes while the keyboard
            // stays open or closed call the listener only once per change.
            private boolean shown;

            @Override
            public void onGlobalLayout() {
                int height = keyboardHeight(activity);
                if (height > 0 && !shown) {
                    shown = true;
                    listener.onKeyboardShown(height);
                } else if (height == 0 && shown) {
                    shown = false;
                    // The hidden callback always receives 0, not the height that was reported on
                    // showing.
                    listener.onKeyboardHidden(0);
                }
            }
        };
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // The caller must keep this object and pass it to unregisterKeyboardListener. Until then
        // it stays attached to the decor view and holds the activity.
        return layoutListener;
    }

    public static void unregisterKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener layoutListener, KeyboardListener listener) {
        if (activity != null && layoutListener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
    }
}
