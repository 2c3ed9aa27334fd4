/*
 * Visibility and text setters for views; the single-view methods do nothing for a null view, and
 * hiding uses GONE, so the view takes no space in the layout.
 */
package com.quadario.chatlive.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class TextViewUtils {

    private TextViewUtils() {
    }

    public static void show(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hide(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Shows every child of the group. */
    public static void showViews(ViewGroup group) {
        // The group itself must not be null; only direct children change, and their own children
        // keep their visibility.
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }

    /** Hides every child of the group. */
    public static void hideViews(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * textRes is a string resource id; an int argument selects this overload rather than the
     * CharSequence one.
     */
    public static void setText(TextView view, int textRes) {
        if (view != null) {
            view.setText(textRes);
        }
    }
}
