package com.quadario.main.encounter.view.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.huxq17.swipecardsview.BaseCardAdapter;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Stack of cards from a {@link BaseCardAdapter}: the top card follows the finger and, let go far
 * enough to a side, flies out that way; the next card comes up. A right swipe is first offered to
 * the listener, which may refuse it ({@link #setCanSwipeOutRight(boolean)}); the card then comes
 * back. Swiped cards can be brought back in reverse order with {@link #goBack(boolean)}.
 */
public class SwipeCardsView2 extends FrameLayout {

    /** How a card left the stack. RIGHTUNCALLBACK is a right swipe made by code, not offered first. */
    public enum SwipeAction {
        LEFT, RIGHT, RIGHTUNCALLBACK
    }

    public interface CardsSlideListener {
        /** The user let the top card go to the right; decide with setCanSwipeOutRight before returning. */
        void onSwipeRight(int index);

        /** The card at index left the stack. */
        void onCardVanish(int index, SwipeAction action);
    }

    private static final long ANIMATION_MS = 250;

    private BaseCardAdapter adapter;
    private CardsSlideListener listener;
    private int showingIndex;
    private boolean canSwipeOutRight = true;
    private boolean animating;
    private final Deque<Integer> swiped = new ArrayDeque<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;

    public SwipeCardsView2(Context context) {
        this(context, null);
    }

    public SwipeCardsView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(BaseCardAdapter adapter) {
        this.adapter = adapter;
        showingIndex = 0;
        swiped.clear();
        refresh();
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    public void setCanSwipeOutRight(boolean canSwipeOutRight) {
        this.canSwipeOutRight = canSwipeOutRight;
    }

    /** Index of the top card; equals the adapter's count once all are gone. */
    public int getShowingIndex() {
        return showingIndex;
    }

    /** Rebuilds the stack from showingIndex: the top card is the last child. */
    private void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int visible = Math.min(adapter.getVisibleCardCount(), adapter.getCount() - showingIndex);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = visible - 1; i >= 0; i--) {
            View card = inflater.inflate(adapter.getCardLayoutId(), this, false);
            adapter.onBindData(showingIndex + i, card);
            // Cards under the top one sit a little lower and smaller.
            float scale = 1f - 0.05f * i;
            card.setScaleX(scale);
            card.setScaleY(scale);
            card.setTranslationY(i * getResources().getDisplayMetrics().density * 8);
            addView(card);
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (animating || topCard() == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View card = topCard();
        if (animating || card == null) {
            return false;
        }
        float dx = event.getX() - downX;
        float dy = event.getY() - downY;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                card.setTranslationX(dx);
                card.setTranslationY(dy);
                card.setRotation(dx / getWidth() * 15f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                if (Math.abs(dx) > getWidth() / 4f && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    if (dx < 0) {
                        flyOut(card, SwipeAction.LEFT);
                    } else {
                        canSwipeOutRight = true;
                        if (listener != null) {
                            listener.onSwipeRight(showingIndex);
                        }
                        if (canSwipeOutRight) {
                            flyOut(card, SwipeAction.RIGHT);
                        } else {
                            settle(card);
                        }
                    }
                } else {
                    settle(card);
                }
                return true;
            default:
                return true;
        }
    }

    /** Takes the top card out by code, as if swiped. */
    public void swipeOut(SwipeAction action) {
        View card = topCard();
        if (card == null || animating) {
            return;
        }
        flyOut(card, action);
    }

    /**
     * Brings back the card swiped out last.
     *
     * @param animated true: it flies back in; false: it is back at once
     */
    public void goBack(boolean animated) {
        if (swiped.isEmpty() || animating) {
            return;
        }
        showingIndex = swiped.pop();
        refresh();
        View card = topCard();
        if (animated && card != null) {
            card.setTranslationX(-getWidth());
            card.setRotation(-15f);
            card.animate().translationX(0).rotation(0).setDuration(ANIMATION_MS).setListener(null).start();
        }
    }

    private void settle(View card) {
        card.animate().translationX(0).translationY(0).rotation(0).setDuration(ANIMATION_MS).setListener(null).start();
    }

    private void flyOut(View card, final SwipeAction action) {
        animating = true;
        float toX = (action == SwipeAction.LEFT ? -1.5f : 1.5f) * Math.max(getWidth(), 1);
        card.animate().translationX(toX).rotation(action == SwipeAction.LEFT ? -20f : 20f)
                .setDuration(ANIMATION_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        animating = false;
                        int index = showingIndex;
                        swiped.push(index);
                        showingIndex++;
                        refresh();
                        if (listener != null) {
                            listener.onCardVanish(index, action);
                        }
                    }
                }).start();
    }
}
