/*
 * Shows a user's level as a row of star characters in a fixed color set when the view is built.
 */
package com.quadario.libuikit.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A user's star level: one star for each level.
 */
public class UserStarLevelView extends AppCompatTextView {

    private static final int STAR_COLOR = 0xFFFFB400;

    public UserStarLevelView(Context context) {
        this(context, null);
    }

    public UserStarLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(STAR_COLOR);
    }

    /**
     * Level 3 gives three stars; zero or a negative level gives empty text.
     */
    public void setLevel(int level) {
        StringBuilder stars = new StringBuilder();
        for (int i = 0; i < level; i++) {
            stars.append('\u2605');
        }
        setText(stars);
    }
}
