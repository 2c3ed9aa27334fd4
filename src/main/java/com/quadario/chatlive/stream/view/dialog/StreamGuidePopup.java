/*
 * Builds a small rounded, translucent dark hint bubble with white text as a self-sizing popup
 * window. A tap on the bubble dismisses it, and a touch outside closes it too. The caller
 * positions and shows it.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadario.chatlive.stream.R;

/**
 * One-time hint on the go-live screen pointing at the cover photo: a good cover draws viewers.
 * A tap anywhere closes it.
 */
public class StreamGuidePopup extends PopupWindow {

    public StreamGuidePopup(Context context) {
        super(context);
        TextView hint = new TextView(context);
        // 10 dp in pixels, reused as both the padding and the corner radius of the bubble.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        hint.setPadding(padding, padding, padding, padding);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        hint.setText(R.string.edit_cover_desc);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC000000"));
        background.setCornerRadius(padding);
        hint.setBackground(background);
        hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(hint);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background together with outside-touchable is what lets a touch outside the
        // bubble dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
