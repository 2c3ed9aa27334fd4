/*
 * Builds one bottom-tab indicator as a centred text label whose text comes from the numeric tab
 * type. onSelect and onUnselect change the label colour, animate its scale between 1.0 and 1.1
 * over 150 ms, and set the view's selected state.
 */
package com.quadario.main.main.view.layout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadario.main.R;

/**
 * Indicator of one main tab. type: 1 Discover, 2 Live, 3 Messages, 4 Me. Selecting it colours
 * the label and scales it up slightly.
 */
public class TabIndicatorView extends AnimatedTab {

    private final TextView label;

    public TabIndicatorView(Context context, int type) {
        super(context);
        setGravity(Gravity.CENTER);
        // 10dp of vertical padding converted to pixels and truncated; at density 3.0 it is 30px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        label = new TextView(context);
        label.setText(labelFor(type));
        label.setGravity(Gravity.CENTER);
        addView(label);
        // Puts the unselected colour, scale and state in place, so a new tab starts out unselected
        // until the host selects it.
        onUnselect();
    }

    String labelFor(int type) {
        switch (type) {
            case 1:
                return getContext().getString(R.string.tab_discover);
            case 2:
                return getContext().getString(R.string.tab_live);
            case 3:
                return getContext().getString(R.string.tab_messages);
            case 4:
                return getContext().getString(R.string.tab_me);
            default:
                // Types outside 1 to 4 get an empty label.
                return "";
        }
    }

    public CharSequence getLabel() {
        return label.getText();
    }

    @Override
    public void onSelect() {
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.c_tab_selected));
        // Scales only the label, not the whole tab, so the tab's padding and size stay fixed.
        label.animate().scaleX(1.1f).scaleY(1.1f).setDuration(150).start();
        setSelected(true);
    }

    @Override
    public void onUnselect() {
        label.setTextColor(ContextCompat.getColor(getContext(), R.color.c_tab_normal));
        label.animate().scaleX(1f).scaleY(1f).setDuration(150).start();
        setSelected(false);
    }
}
