/*
 * Gives the shared pre-call layout a single hang-up button whose action the caller sets through
 * setCallOperateClick.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.quadario.chatlive.libvideocall.R;

/**
 * An outgoing voice call while it rings: the called party and the hang-up button.
 */
public class VoiceSendPreLayout extends BaseVoicePreLayout {

    private Runnable operateClick;

    public VoiceSendPreLayout(Context context) {
        this(context, null);
    }

    public VoiceSendPreLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceSendPreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addButton(Color.parseColor("#FF4D4F"), context.getString(R.string.cancel), new Runnable() {
            @Override
            public void run() {
                // Read at tap time, so the handler can be set or replaced after construction; with
                // none set the tap does nothing.
                if (operateClick != null) {
                    operateClick.run();
                }
            }
        });
    }

    public void init(boolean isConsumer, String name, String icon, String gender, String videoUrl) {
        // Unlike the receiving layout there are no free minutes to keep; everything goes to
        // bindParty.
        bindParty(isConsumer, name, icon, gender, videoUrl);
    }

    public void setCallOperateClick(Runnable operateClick) {
        this.operateClick = operateClick;
    }
}
