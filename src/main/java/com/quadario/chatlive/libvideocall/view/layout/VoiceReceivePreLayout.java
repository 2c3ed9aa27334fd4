/*
 * Adds reject and answer buttons to the shared pre-call layout and remembers the free minutes,
 * which onConnecting shows once the call is answered.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quadario.chatlive.libvideocall.R;

/**
 * An incoming voice call before it is answered: the caller and the answer and reject buttons.
 */
public class VoiceReceivePreLayout extends BaseVoicePreLayout {

    private Runnable agreeClick;
    private Runnable rejectClick;
    private int freeTime;

    public VoiceReceivePreLayout(Context context) {
        this(context, null);
    }

    public VoiceReceivePreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceReceivePreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Added first, so it sits left of the answer button; its label comes from the cancel
        // string resource.
        addButton(Color.parseColor("#FF4D4F"), context.getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {
                // The handler is read at tap time, so setCallRejectClick may come after
                // construction; with none set the tap does nothing.
                if (rejectClick != null) {
                    rejectClick.run();
                }
            }
        });
        addButton(Color.parseColor("#52C41A"), context.getString(R.string.alert_dialog_ok), new Runnable() {
            @Override
            public void run() {
                if (agreeClick != null) {
                    agreeClick.run();
                }
            }
        });
    }

    public void init(boolean isConsumer, String name, String icon, String gender, int freeTime, String videoUrl) {
        // Stored only for onConnecting's status text.
        this.freeTime = freeTime;
        bindParty(isConsumer, name, icon, gender, videoUrl);
    }

    public void setCallAgreeClick(Runnable agreeClick) {
        this.agreeClick = agreeClick;
    }

    public void setCallRejectClick(Runnable rejectClick) {
        this.rejectClick = rejectClick;
    }

    /**
     * The call was answered and is being connected: the buttons go, a free call keeps its hint.
     */
    public void onConnecting() {
        buttonBar.setVisibility(GONE);
        // 3 free minutes give "...3"; zero or fewer give just "...".
        statusView.setText(freeTime > 0 ? "..." + freeTime : "...");
    }
}
