/*
 * Shows a transparent, non-cancelable dialog with one large white number that counts down whole
 * seconds, and closes itself when the count runs out. The constructor fixes the starting value.
 * Each show() starts a fresh CountDownTimer from that value, and dismiss() stops the timer before
 * closing the window.
 */
package com.quadario.chatlive.party.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * Counts down the seconds before the room's party ends and closes itself at zero.
 */
public class PartyCountdownDialog extends Dialog {

    private final long seconds;
    private TextView countView;
    private CountDownTimer timer;

    public PartyCountdownDialog(Context context, Long seconds) {
        super(context);
        // A null count becomes 0; a timer for 0 ms finishes at once, so the dialog closes right
        // after it is shown.
        this.seconds = seconds == null ? 0 : seconds;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        countView = new TextView(getContext());
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        countView.setGravity(Gravity.CENTER);
        setContentView(countView);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        // countView is built in onCreate, which the first super.show() triggers, so this line must
        // come after super.show().
        countView.setText(String.valueOf(seconds));
        // Cancels any timer left from an earlier show so two timers never update the same text.
        if (timer != null) {
            timer.cancel();
        }
        timer = new CountDownTimer(seconds * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up: with 4,300 ms left, (4300 + 999) / 1000 = 5, so the first tick still
                // shows the starting value.
                countView.setText(String.valueOf((millisUntilFinished + 999) / 1000));
            }

            @Override
            public void onFinish() {
                dismiss();
            }
        }.start();
    }

    @Override
    public void dismiss() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Lets dismiss run both from onFinish and from callers without closing a window that is
        // not showing.
        if (isShowing()) {
            super.dismiss();
        }
    }
}
