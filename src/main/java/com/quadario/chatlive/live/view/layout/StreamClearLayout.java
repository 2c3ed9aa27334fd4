/*
 * Turns a horizontal swipe on the live room into a clear-screen toggle that slides a separate
 * content view off and back by this layout's width. Single-finger moves past the paging touch slop
 * are intercepted in onInterceptTouchEvent, and onTouchEvent compares consecutive move positions
 * to choose hide or show, mirrored for the "ar" language. slide runs one animation at a time and
 * reports the new state to an OnHideListener, while a PK status observer makes the layout
 * non-clickable and slides the content back when PK starts.
 */
package com.quadario.chatlive.live.view.layout;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

import androidx.annotation.Nullable;
import androidx.core.view.ViewConfigurationCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.util.UiUtils;

//直播间清屏手势
public class StreamClearLayout extends LinearLayout {
    private float downX;
    private float moveX;
    private float lastX;
    private int touchSlop;
    private Scroller scroller;
    /**
     * The view that is actually translated; setScrollView has to be called before the first swipe,
     * because slide uses it directly.
     */
    private View scrollView;
    private float offsetX = 0;

    private boolean animating = false;
    /**
     * Flips when a slide animation starts, so it already holds the target state while the
     * animation runs.
     */
    private boolean hidden = false;

    public StreamClearLayout(Context context) {
        super(context);
        init(context);
    }

    public StreamClearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StreamClearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setScrollView(View scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Multi-finger gestures are left to the default handling and are never intercepted here.
        if(ev.getPointerCount() > 1)
            return super.onInterceptTouchEvent(ev);

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                lastX = downX;
                break;

            case MotionEvent.ACTION_MOVE:
                moveX = ev.getRawX();
                float diff = Math.abs(moveX - downX);
                lastX = moveX;
                // Once the finger has moved more than the slop from the down point, the gesture is
                // taken from the children and the remaining moves reach onTouchEvent.
                if (diff > touchSlop) {
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            moveX = event.getRawX();
            // Positive when the finger moved left since the previous event, negative when it moved
            // right.
            int diff = (int) (lastX - moveX);
            if(DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar")) {
                // The 10dp threshold applies to the distance between two consecutive move events,
                // because lastX is updated on every move; for example lastX 300 and moveX 340 give
                // diff -40, which passes if 10dp is 30px, and in non-"ar" layouts then hides an
                // unhidden screen.
                if(Math.abs(diff)> UiUtils.dp2px(getContext(), 10)) {
                    if (diff > 0 && !hidden) {
                        slide(false);
                    } else if (diff < 0 && hidden) {
                        slide(true);
                    }
                }
            } else {
                if (Math.abs(diff)> UiUtils.dp2px(getContext(), 10)) {
                    if (diff < 0 && !hidden) {
                        slide(true);
                    } else if (diff > 0 && hidden) {
                        slide(false);
                    }
                }
            }
            lastX = moveX;
        }

        // The default View handling returns true only while the layout is clickable, which
        // observePkState switches off during PK.
        return super.onTouchEvent(event);
    }

    void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // initViewModel has to run before observePkState, which reads pkViewModel.
        touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
        initViewModel(context);
        observePkState(context);
    }

    private void observePkState(Context context) {
        pkViewModel.getPkStatus().observeEvent((LifecycleOwner) context, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean o) {
                handleHidden(o);
            }

            // The parameter shadows the hidden field, so the field is reached through
            // StreamClearLayout.this.
            public void handleHidden(Boolean hidden) {
                if (!hidden) {
                    setClickable(true);
                } else {
                    setClickable(false);
                    if (StreamClearLayout.this.hidden) {
                        // slide's argument sets the direction, true moving by +width; in "ar"
                        // hiding moved the view by -width, so restoring uses true there and false
                        // elsewhere.
                        final boolean restoreDirection = DataBus.getInstance().getLocaleManager().getLanguage().getValue().equals("ar");
                        if (animating) {
                            // slide returns at once while animating, so the restore is retried
                            // after 500 ms instead of being dropped.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    StreamClearLayout.this.slide(restoreDirection);
                                }
                            }, 500);
                        } else {
                            StreamClearLayout.this.slide(restoreDirection);
                        }
                    }
                }
            }
        });
    }

    private PkBizViewModel pkViewModel;
    private void initViewModel(Context context) {
        pkViewModel = LiveViewModels.getViewModel((FragmentActivity) context, PkBizViewModel.class);
    }

    /**
     * Calls made during a running animation are ignored rather than queued.
     */
    private void slide(boolean shouldHide) {
        if (animating) {
            return;
        }
        animating = true;

        // true shifts the view right by the layout's width and false shifts it left, each relative
        // to its current translation.
        scrollView.animate().translationXBy(shouldHide ? getWidth() : -getWidth())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        hidden = !hidden;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Only a completed animation notifies the listener; a cancelled one just
                        // clears animating, with hidden already flipped at the start.
                        animating = false;
                        if (hideListener != null) {
                            hideListener.onHideChanged(hidden);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                }).start();
    }

    OnHideListener hideListener;

    public void setHideListener(OnHideListener listener) {
        hideListener = listener;
    }

    public interface OnHideListener {
        void onHideChanged(boolean hidden);
    }
}
