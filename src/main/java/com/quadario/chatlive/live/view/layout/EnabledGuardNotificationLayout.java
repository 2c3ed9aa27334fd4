/*
 * Shows a banner for guard events received over the IM socket, one at a time. While attached to a
 * window it observes the socket's guard broadcast, and queues each guard that has a non-null type.
 * If the layout is GONE, the next queued guard is shown at once. Showing a guard fills the
 * nickname, avatar, icon, background and text by guard type, runs GiftAnimUtil.enter, and
 * HIDE_DELAY_MS later runs GiftAnimUtil.exit, whose end callback polls the next guard. Guards that
 * arrive while a banner is running wait in the queue until that chain reaches them.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.Guard;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.stream.R;
import com.quadario.libgift.anim.AnimationEndListener;
import com.quadario.libgift.anim.GiftAnimUtil;
import com.quadario.libsocket.api.IMSocketBase;

import java.util.concurrent.LinkedBlockingQueue;

public class EnabledGuardNotificationLayout extends ConstraintLayout {
    /**
     * Time a banner stays up before the exit animation starts.
     */
    private static final int HIDE_DELAY_MS = 5000;
    private IMViewModel viewModel;
    /**
     * Unbounded queue, so offer never blocks or drops a guard.
     */
    private LinkedBlockingQueue<Guard> guardQueue = new LinkedBlockingQueue<>();
    private ImageView avatarView;
    private ImageView iconView;
    private TextView nicknameView;
    private TextView descView;


    /**
     * The other constructors end here, so whichever one is used, the views are inflated and the
     * view model is fetched.
     */
    public EnabledGuardNotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initViewModel();
    }

    public EnabledGuardNotificationLayout(Context context) {
        this(context, null);
    }

    public EnabledGuardNotificationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initViewModel() {
        // The context is cast to FragmentActivity, so inflating this layout with any other kind of
        // context throws ClassCastException.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) getContext(), IMViewModel.class);
    }

    Observer<Guard> guardObserver = new Observer<Guard>() {
        @Override
        public void onChanged(Guard guard) {
            handleGuard(guard);
        }

        public void handleGuard(Guard guard) {
            // Guards without a type are dropped, because setGuardInfo calls toLowerCase on the
            // type.
            if (guard != null && guard.getGdtype() != null) {
                enqueueGuard(guard);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The observer is added on attach and removed on detach, so the socket broadcast reaches
        // the layout only while it is in a window.
        IMSocketBase.getInstance().broadcastCallbacks.guard.addObserver(guardObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        IMSocketBase.getInstance().broadcastCallbacks.guard.removeObserver(guardObserver);
    }

    private void initViews(Context context) {
        // Starts hidden; enqueueGuard treats GONE as "nothing showing" and starts the display in
        // that state.
        setVisibility(View.GONE);
        inflate(context, R.layout.pl_live_layout_enable_guard, this);
        avatarView = findViewById(R.id.avatar);
        iconView = findViewById(R.id.icon);
        nicknameView = findViewById(R.id.nickname);
        descView = findViewById(R.id.desc);
        descView.setSelected(true);
    }


    private void clearGiftAnimation() {
        GiftAnimUtil.enter(this);
    }

    private void playGiftAnimation() {
        GiftAnimUtil.exit(this, new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                showNextGuard();
            }
        });
    }


    private void enqueueGuard(Guard guard) {
        guardQueue.offer(guard);
        // When the layout is not GONE, the guard waits until the exit animation's callback polls
        // it.
        if (View.GONE == getVisibility()) {
            showNextGuard();
        }
    }

    private void showNextGuard() {
        // poll returns null on an empty queue, which ends the chain until the next enqueue.
        Guard guard = guardQueue.poll();
        if (guard != null) {
            setGuardInfo(guard);
        }
    }


    private void setGuardInfo(Guard guard) {
        this.nicknameView.setText(guard.from.nick);
        GlideImageLoader.with(avatarView).load(guard.from.avatar).applyOptions().asCircle().into(avatarView);
        // Types are compared in lower case. A type matching neither constant still gets the
        // nickname, avatar and animation, but keeps the background, icon and text from the
        // previous guard.
        if (Guard.TYPE_YEAR.equals(guard.getGdtype().toLowerCase())) {
            setBestGuard(guard);
        } else if (Guard.TYPE_NORMAL.equals(guard.getGdtype().toLowerCase())) {
            setNormalGuard(guard);
        }

        // enter runs immediately and exit is posted HIDE_DELAY_MS later, so each banner stays
        // about five seconds plus the animation time.
        clearGiftAnimation();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                playGiftAnimation();
            }
        }, HIDE_DELAY_MS);
    }

    public void setNormalGuard(Guard guard) {
        setBackgroundResource(R.drawable.bg_guard_normal);
        iconView.setImageResource(R.drawable.ic_guard_normal);
        // A "month" time type, in any case, is converted to days at 30 per month, so 2 months
        // shows 60; any other type passes timenum unchanged.
        descView.setText(getResources().getString(R.string.enable_day_guard_hint, guard.to.nick, "month".equals(guard.getTimetype().toLowerCase()) ? guard.getTimenum() * 30 : guard.getTimenum()));
    }

    public void setBestGuard(Guard guard) {
        setBackgroundResource(R.drawable.bg_guard_best);
        iconView.setImageResource(R.drawable.ic_guard_best);
        descView.setText(getResources().getString(R.string.enable_best_guard_hint, guard.to.nick));
    }
}
