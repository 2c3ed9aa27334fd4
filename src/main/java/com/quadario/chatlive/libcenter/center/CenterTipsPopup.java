/*
 * Popup with one dark, padded text view whose text depends on type. Tapping the text closes the
 * popup and then calls the optional listener. A touch outside also closes it.
 */
package com.quadario.chatlive.libcenter.center;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quadario.chatlive.libcenter.R;

/**
 * A small tip under a Me-tab entry; tapping it runs the listener and closes the tip.
 */
public class CenterTipsPopup extends PopupWindow {

    public interface TipClickListener {
        void onTipClick();
    }

    public CenterTipsPopup(Context context, int type, final TipClickListener listener) {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tip = new TextView(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        tip.setPadding(padding, padding, padding, padding);
        tip.setTextColor(Color.WHITE);
        tip.setBackgroundColor(0xCC000000);
        // Type 1 selects center_tip_new, and every other value selects center_tip_more.
        tip.setText(type == 1 ? R.string.center_tip_new : R.string.center_tip_more);
        tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener may be null, and the tip has already closed either way.
                if (listener != null) {
                    listener.onTipClick();
                }
            }
        });
        setContentView(tip);
        setOutsideTouchable(true);
        // A background is set so that outside touches dismiss the popup on older Android versions,
        // where PopupWindow needs one for that.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
