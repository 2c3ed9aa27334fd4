/*
 * Builds a dialog entirely in code: a white, rounded, vertical panel with a centred message and an
 * OK text that dismisses it. The Builder holds the context, and each build() call makes a new
 * dialog. Tapping outside the panel also closes it.
 */
package com.quadario.main.encounter.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.main.R;

/**
 * Tells the user a super like was sent and the other side has not liked back yet; one button
 * closes it.
 */
public class SuperLikeDialog extends Dialog {

    /**
     * Private, so dialogs come only from Builder.build().
     */
    private SuperLikeDialog(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SuperLikeDialog build() {
            final SuperLikeDialog dialog = new SuperLikeDialog(context);
            // 20dp in pixels for the screen's density, e.g. 60 px at density 3; it pads the panel
            // and the OK text, whose bottom padding is 0 so the panel's own padding ends it.
            int padding = dp(20);
            LinearLayout content = new LinearLayout(context);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setGravity(Gravity.CENTER_HORIZONTAL);
            content.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.WHITE);
            background.setCornerRadius(dp(12));
            content.setBackground(background);

            TextView message = new TextView(context);
            message.setText(R.string.super_like_sent);
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            message.setTextColor(Color.BLACK);
            message.setGravity(Gravity.CENTER);
            content.addView(message);

            TextView ok = new TextView(context);
            ok.setText(R.string.button_ok);
            ok.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            ok.setTextColor(Color.parseColor("#FF5A8C"));
            ok.setGravity(Gravity.CENTER);
            ok.setPadding(padding, padding, padding, 0);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog made in this build() call, which is why it is held in a
                    // final local.
                    dialog.dismiss();
                }
            });
            content.addView(ok);

            dialog.setContentView(content);
            if (dialog.getWindow() != null) {
                // The window's own background is made transparent so only the rounded white panel
                // shows, without a rectangle behind its corners.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            }
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }

        private int dp(float value) {
            // The cast truncates toward zero: 12dp at density 1.5 gives 18, and 20dp at 1.75 gives
            // 35.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
        }
    }
}
