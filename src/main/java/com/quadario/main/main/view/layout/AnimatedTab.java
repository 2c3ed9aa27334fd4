package com.quadario.main.main.view.layout;

import android.content.Context;
import android.widget.LinearLayout;

/** A bottom-tab indicator that shows its selected and unselected state. */
public abstract class AnimatedTab extends LinearLayout {

    public AnimatedTab(Context context) {
        super(context);
    }

    public abstract void onSelect();

    public abstract void onUnselect();
}
