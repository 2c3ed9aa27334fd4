/*
 * Builds a small dark popup holding a white hint text, padded and sized to that text. Tapping the
 * text dismisses the popup, and the popup also takes focus and outside touches.
 */
package com.quadario.main.message.view.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadario.main.R;

/**
 * One-time hint pointing at the say-hello button of the chat; a tap anywhere closes it.
 */
public class GuideTipPopup extends PopupWindow {

    public GuideTipPopup(Context context) {
        super(context);
        TextView tip = new TextView(context);
        // Converts 10 dp to pixels, truncating the result. At density 2.75 this gives 10 × 2.75 =
        // 27.5, so the padding is 27 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(pad, pad, pad, pad);
        tip.setTextColor(Color.WHITE);
        tip.setText(R.string.room_say_hi);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(tip);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#CC000000")));
        // With outside touches and focus enabled, a touch outside the popup or the back key can
        // also close it.
        setOutsideTouchable(true);
        setFocusable(true);
    }
}
