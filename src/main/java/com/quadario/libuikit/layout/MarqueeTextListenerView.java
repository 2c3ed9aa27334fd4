package com.quadario.libuikit.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line text that, when its marquee is enabled and the text is wider than the view, scrolls
 * it through once, and reports each change of its scrolling state: 0 stopped, 1 about to
 * scroll, 2 scrolling.
 */
public class MarqueeTextListenerView extends AppCompatTextView {

    public interface OnScrollingStateChangedListener {
        void onScrollingStateChanged(byte status);
    }

    private static final float PIXELS_PER_SECOND = 120f;

    private byte state;
    private OnScrollingStateChangedListener listener;
    private ValueAnimator animator;

    public MarqueeTextListenerView(Context context) {
        this(context, null);
    }

    public MarqueeTextListenerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(null);
        setHorizontallyScrolling(true);
    }

    public void setOnScrollingStateChangedListener(OnScrollingStateChangedListener listener) {
        this.listener = listener;
    }

    public byte getState() {
        return state;
    }

    public void setText(String text) {
        stop();
        super.setText(text);
    }

    public void setMarqueeEnable(boolean enable) {
        stop();
        if (!enable || TextUtils.isEmpty(getText())) {
            return;
        }
        int visible = getWidth() - getPaddingLeft() - getPaddingRight();
        final int distance = (int) Math.ceil(getPaint().measureText(getText().toString())) + visible;
        if (visible <= 0 || distance <= 2 * visible) {
            return;
        }
        setState((byte) 1);
        animator = ValueAnimator.ofInt(-visible, distance - visible);
        animator.setDuration((long) (distance / PIXELS_PER_SECOND * 1000));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo((Integer) animation.getAnimatedValue(), 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                setState((byte) 2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    scrollTo(0, 0);
                    animator = null;
                    setState((byte) 0);
                }
            }
        });
        animator.start();
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            animator = null;
            scrollTo(0, 0);
            setState((byte) 0);
        }
    }

    private void setState(byte state) {
        if (this.state != state) {
            this.state = state;
            if (listener != null) {
                listener.onScrollingStateChanged(state);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
