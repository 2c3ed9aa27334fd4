/*
 * Holds a copy of the page items, shows one page per item in a ViewPager, and keeps a row of dots
 * on the selected page. Auto play is a single runnable on the main-thread handler that turns one
 * page and posts itself again. Every start first removes the pending one, so only one chain is
 * ever queued. Detaching drops the pending post but keeps the turning flag, and attaching again
 * resumes the chain. setPages must run before the pager shows any page, because the adapter reads
 * the creator and the items when each page is made.
 */
package com.quadario.libgift.widget.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadario.libgift.widget.banner.holder.BannerHolder;
import com.quadario.libgift.widget.banner.holder.BannerHolderCreator;
import com.quadario.libgift.widget.banner.holder.BannerViewHolder;
import com.quadario.libgift.widget.banner.listener.OnBannerClickListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged banner: a ViewPager of pages made by the holder creator, a row of indicator dots, and
 * optional auto play that turns to the next page at a fixed interval (wrapping to the first page
 * when looping is on). A subclass may add its own layout through {@link #getResLayout()}.
 */
public class BannerView<T> extends RelativeLayout {

    private final ViewPager pager;
    private final LinearLayout indicator;
    /**
     * A copy of the caller's list; setPages replaces its contents, and the adapter reads it live.
     */
    private final List<T> items = new ArrayList<>();
    /**
     * Main looper, so turnTask always touches the pager on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BannerHolderCreator creator;
    private OnBannerClickListener clickListener;
    private boolean canLoop;
    private long interval;
    private boolean turning;
    /**
     * 0 means no dot drawable, and buildDots then shows no dots.
     */
    private int selectedDot;
    private int normalDot;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            // Stops the chain without posting again when auto play is off or there are fewer than
            // 2 pages.
            if (!turning || items.size() < 2) {
                return;
            }
            int next = pager.getCurrentItem() + 1;
            // At the end, e.g. 3 pages while on page 2: next is 3, which wraps to 0 when looping,
            // and otherwise ends auto play.
            if (next >= items.size()) {
                if (!canLoop) {
                    turning = false;
                    return;
                }
                next = 0;
            }
            pager.setCurrentItem(next, true);
            // Posting itself again is what makes turning repeat.
            handler.postDelayed(this, interval);
        }
    };

    public BannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        indicator = new LinearLayout(context);
        init(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        pager = new ViewPager(context);
        indicator = new LinearLayout(context);
        init(context);
    }

    private void init(Context context) {
        // Added first, so the dots and any extra layout added later draw on top of the pages.
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutParams dots = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dots.addRule(ALIGN_PARENT_BOTTOM);
        dots.addRule(CENTER_HORIZONTAL);
        indicator.setGravity(Gravity.CENTER);
        addView(indicator, dots);
        // getResLayout runs inside the constructor, before a subclass's own fields are set, so an
        // override must not depend on them.
        if (getResLayout() != 0) {
            inflate(context, getResLayout(), this);
        }
        // Keeps the dots in step with both swipes and auto turns.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots(position);
            }
        });
    }

    /** Extra layout put over the pager, 0 for none. */
    public int getResLayout() {
        return 0;
    }

    public void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    public boolean isLoopEnabled() {
        return canLoop;
    }

    public void setOnBannerClickListener(OnBannerClickListener listener) {
        clickListener = listener;
    }

    @SuppressWarnings("unchecked")
    public void setPages(BannerHolderCreator creator, List<T> data) {
        this.creator = creator;
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        // A new adapter each time, so the pager rebuilds every page from the new items.
        pager.setAdapter(new Adapter());
        buildDots();
        // Restarts the timer so the first turn on the new data comes a full interval later.
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, interval);
        }
    }

    /** Dot drawables for the current page and the others. */
    public void setPageIndicator(int selectedRes, int normalRes) {
        selectedDot = selectedRes;
        normalDot = normalRes;
        // Rebuilt at once, so a selectedRes of 0 removes the dots.
        buildDots();
    }

    /** Page turns take this many ms. */
    public void setSpeedScrollerDuration(final int duration) {
        try {
            // Reaches ViewPager's private scroller and interpolator fields by reflection and swaps
            // in a Scroller that keeps the same interpolator but a fixed duration.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            field.set(pager, new Scroller(getContext(), (Interpolator) interpolatorField.get(null)) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignored) {
                    // Drops the duration ViewPager worked out from the distance and always uses
                    // the one given.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            // The pager keeps its own speed.
        }
    }

    /**
     * Same as startTurning.
     */
    public void startAutoPlay(long intervalMs) {
        startTurning(intervalMs);
    }

    public void stopAutoPlay() {
        stopTurning();
    }

    public void startTurning(long intervalMs) {
        interval = intervalMs;
        turning = true;
        // Removes the pending post first, so repeated calls do not queue two chains.
        handler.removeCallbacks(turnTask);
        handler.postDelayed(turnTask, interval);
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the pending post is dropped; turning stays true so onAttachedToWindow can resume.
        handler.removeCallbacks(turnTask);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes with a full interval after the view comes back onto the window.
        if (turning) {
            handler.removeCallbacks(turnTask);
            handler.postDelayed(turnTask, interval);
        }
    }

    private void buildDots() {
        indicator.removeAllViews();
        // Shows no dots without a selected drawable or with fewer than 2 pages.
        if (selectedDot == 0 || items.size() < 2) {
            return;
        }
        // 3 dp margin on each side of each dot.
        int margin = (int) (3 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(margin, margin, margin, margin);
            indicator.addView(dot, lp);
        }
        // Marks whichever page is showing when the dots are rebuilt.
        updateDots(pager.getCurrentItem());
    }

    /**
     * A position outside the dot range leaves every dot on the normal drawable.
     */
    private void updateDots(int position) {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(i == position ? selectedDot : normalDot);
        }
    }

    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            // One page per item and no extra pages, so a loop is a scroll back to page 0 rather
            // than an endless strip.
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's object is its own view, returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            // A new holder for every page made; anything that is not a BannerHolder is cast to
            // BannerViewHolder, so the creator must return one of the two or this throws
            // ClassCastException.
            Object holder = creator.createHolder();
            View view;
            T item = items.get(position);
            if (holder instanceof BannerHolder) {
                view = ((BannerHolder<T>) holder).createView(getContext());
                ((BannerHolder<T>) holder).updateUI(getContext(), position, item);
            } else {
                view = ((BannerViewHolder<T>) holder).createView(getContext());
                ((BannerViewHolder<T>) holder).onBind(getContext(), position, item);
            }
            // A click listener the holder set on its view wins; the banner's own listener is added
            // only where there is none.
            if (clickListener != null && !view.hasOnClickListeners()) {
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checked again at tap time, since setOnBannerClickListener(null) may have
                        // cleared it after the page was made.
                        if (clickListener != null) {
                            clickListener.onBannerClick(position);
                        }
                    }
                });
            }
            // A holder may hand out a view from inside its own inflated layout.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Works because instantiateItem returned the page view itself as its object.
            container.removeView((View) object);
        }
    }
}
