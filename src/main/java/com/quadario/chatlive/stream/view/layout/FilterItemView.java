/*
 * Lays out a square icon above a small caption in a vertical, horizontally centred column. select
 * and unselect swap a shared border drawable behind the icon and switch the caption colour. Every
 * view starts unselected, so a picker only needs to call select on the chosen entry and unselect
 * on the previous one.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One entry of the beauty filter picker: the filter's preview icon over its name. The selected
 * entry gets a border round its icon and a highlighted name.
 */
public class FilterItemView extends LinearLayout {

    private static final int SELECTED_COLOR = Color.parseColor("#FF5C8A");

    private final ImageView iconView;
    private final TextView textView;
    private final GradientDrawable border = new GradientDrawable();

    public FilterItemView(Context context) {
        this(context, null);
    }

    public FilterItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // The icon is 52 dp square, which is 156 px at density 3. The 2 dp padding keeps the image
        // inside the 2 dp border stroke, so the border stays visible around it.
        int size = dp(52);
        int padding = dp(2);
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setPadding(padding, padding, padding, padding);
        addView(iconView, new LayoutParams(size, size));
        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        border.setStroke(dp(2), SELECTED_COLOR);
        // Sets the starting look: no border and a white caption.
        unselect();
    }

    private int dp(int value) {
        // The cast truncates the converted value: dp(2) at density 2.625 is 5.25, which becomes 5
        // px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setItemIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setItemText(String text) {
        textView.setText(text);
    }

    public void select() {
        // The same border drawable is reused on every select, and unselect removes it again.
        iconView.setBackground(border);
        textView.setTextColor(SELECTED_COLOR);
    }

    public void unselect() {
        iconView.setBackground(null);
        textView.setTextColor(Color.WHITE);
    }
}
