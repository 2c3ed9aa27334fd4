/*
 * Image view that shows a VIP badge, an SVIP badge or a transparent image according to one of
 * three string states. Each public setter changes the state and redraws only when the new state
 * differs from the current one. Badge drawables are applied only while the view is attached, and
 * attaching replays the current state, so a badge set before attachment appears once the view
 * reaches the window.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.StringUtils;

public class VipNamePlate extends AppCompatImageView {

    private static final String STATE_VIP = "VIP_STATE";
    private static final String STATE_NOT_OPEN = "VIP_NOT_OPEN";
    private static final String STATE_SVIP = "SVIP_STATE";

    /**
     * Starts as not-open, so the first attach shows the transparent image unless a setter ran
     * before it.
     */
    private String state = STATE_NOT_OPEN;
    private AnimationDrawable animation;

    private boolean attached = false;

    public VipNamePlate(Context context) {
        this(context, null);
    }

    public VipNamePlate(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipNamePlate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Must be set before updateImage, or setImage would skip the badge.
        attached = true;
        updateImage();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animation != null && animation.isRunning()) {
            animation.stop();
        }
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * The not-open case calls setImageResource directly, so it applies even while detached; the
     * two badge cases go through setImage and wait for attachment. An unknown state leaves the
     * image unchanged.
     */
    private void updateImage() {
        switch (state) {
            case STATE_VIP:
                setImage(R.drawable.vip_icon);
                break;
            case STATE_NOT_OPEN:
                setImageResource(R.drawable.transparent);
                break;
            case STATE_SVIP:
                setImage(R.drawable.svip_icon);
                break;
            default:
                break;
        }
    }

    public void setNotOpen() {
        if (!StringUtils.equals(state, STATE_NOT_OPEN)) {
            state = STATE_NOT_OPEN;
            updateImage();
        }
    }

    private void setImage(int id) {
        // Skipped while detached; onAttachedToWindow calls updateImage again once attached.
        if (!attached) return;
        setImageResource(id);
    }

    public void setVip() {
        if (!StringUtils.equals(state, STATE_VIP)) {
            state = STATE_VIP;
            updateImage();
        }
    }

    public void setSvip() {
        if (!StringUtils.equals(state, STATE_SVIP)) {
            state = STATE_SVIP;
            updateImage();
        }
    }
}
