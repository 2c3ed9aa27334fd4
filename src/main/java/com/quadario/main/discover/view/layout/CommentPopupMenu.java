/*
 * Builds the popup in code on every show call: a rounded row of TextViews, one per MenuItem,
 * inside a focusable PopupWindow that also closes on an outside touch. The listener is asked first
 * through onShowMenu and can stop it. A tap dismisses the window and passes the item's index to
 * onMenuClick. The height and colour setters only affect later calls to show, because their values
 * are read while the popup is built.
 */
package com.quadario.main.discover.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * Small popup of text actions in a row, shown above the long-pressed view (below it when there is
 * no room above). A tap on an action closes the popup and reports the action's index.
 */
public class CommentPopupMenu {

    /** One action: its text and text colour. */
    public static class MenuItem {
        public final String text;
        public final int textColor;

        public MenuItem(String text, int textColor) {
            this.text = text;
            this.textColor = textColor;
        }
    }

    public interface OnMenuClickListener {
        /**
         * Asked before the popup shows; false keeps it hidden.
         *
         * @param rootView     the view the popup is shown for
         * @param anchorView   the same view
         * @param anchorViewId its id
         */
        boolean onShowMenu(View rootView, View anchorView, int anchorViewId);

        /** @param actionId the index of the tapped action in the list given to show */
        void onMenuClick(View rootView, int anchorViewId, int actionId);
    }

    private final Context context;
    private float itemHeightDp = 40f;
    private int normalBackgroundColor = 0xCC000000;
    private int pressedBackgroundColor = 0xFF000000;

    public CommentPopupMenu(Context context) {
        this.context = context;
    }

    /** Height of an action in dp. */
    public void setItemHeight(float itemHeightDp) {
        this.itemHeightDp = itemHeightDp;
    }

    public void setNormalBackgroundColor(int color) {
        normalBackgroundColor = color;
    }

    public void setPressedBackgroundColor(int color) {
        pressedBackgroundColor = color;
    }

    public void show(final View anchor, List<MenuItem> items, final OnMenuClickListener listener) {
        // With null or empty items nothing is shown, and the listener is not asked.
        if (items == null || items.isEmpty()) {
            return;
        }
        // With a null listener the popup always shows, and taps report to no one.
        if (listener != null && !listener.onShowMenu(anchor, anchor, anchor.getId())) {
            return;
        }
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(normalBackgroundColor);
        background.setCornerRadius(dp(4));
        row.setBackground(background);

        final PopupWindow popup = new PopupWindow(row, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Transparent, so the row's rounded GradientDrawable is the only visible backdrop.
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);

        int height = (int) dp(itemHeightDp);
        int padding = (int) dp(14);
        for (int i = 0; i < items.size(); i++) {
            MenuItem item = items.get(i);
            TextView action = new TextView(context);
            action.setText(item.text);
            action.setTextColor(item.textColor);
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            action.setGravity(Gravity.CENTER);
            action.setPadding(padding, 0, padding, 0);
            // The empty state set matches every state, so it must be added after the pressed entry
            // or the pressed colour would never be picked.
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedBackgroundColor));
            states.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
            action.setBackground(states);
            // Copied into a final local so each click listener keeps its own index.
            final int actionId = i;
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popup.dismiss();
                    if (listener != null) {
                        listener.onMenuClick(anchor, anchor.getId(), actionId);
                    }
                }
            });
            row.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height));
        }

        // Measured with unbounded specs, so the row's natural size can place the window before it
        // is shown. For example, an anchor at x=100 that is 200 wide and a popup 120 wide give x =
        // 100 + (200-120)/2 = 140.
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupWidth = row.getMeasuredWidth();
        int popupHeight = row.getMeasuredHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int x = location[0] + (anchor.getWidth() - popupWidth) / 2;
        int y = location[1] - popupHeight;
        // The popup goes above the anchor by default. When its top would be above the screen (y <
        // 0), it moves to just below the anchor's bottom edge.
        if (y < 0) {
            y = location[1] + anchor.getHeight();
        }
        // x is clamped at 0, so a popup wider than an anchor near the left edge starts at the
        // screen edge.
        popup.showAtLocation(anchor, Gravity.NO_GRAVITY, Math.max(0, x), y);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
