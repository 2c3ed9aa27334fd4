package com.quadario.libuikit.layout.rtlviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A pager that, in a right-to-left layout, lays its pages out from the right, so the first page
 * is rightmost and swiping to the right goes forward. Callers see page positions in the
 * adapter's order either way. Swiping can be switched off with setNoScroll.
 */
public class RtlViewPager extends ViewPager {

    private final Map<OnPageChangeListener, OnPageChangeListener> listeners = new HashMap<>();
    private PagerAdapter source;
    private boolean noScroll;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    protected boolean canScroll() {
        return !noScroll;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll() && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll() && super.onInterceptTouchEvent(ev);
    }

    private boolean isRtl() {
        return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    private boolean reversed() {
        return source != null && super.getAdapter() != source;
    }

    /** Turns an adapter position into a page position and back. */
    private int convert(int position) {
        return reversed() ? source.getCount() - 1 - position : position;
    }

    @Override
    public void setAdapter(@Nullable PagerAdapter adapter) {
        PagerAdapter old = super.getAdapter();
        if (old instanceof ReversingAdapter) {
            ((ReversingAdapter) old).release();
        }
        source = adapter;
        super.setAdapter(adapter != null && isRtl() ? new ReversingAdapter(adapter) : adapter);
        if (reversed()) {
            setCurrentItem(0, false);
        }
    }

    @Nullable
    @Override
    public PagerAdapter getAdapter() {
        return source;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(convert(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(convert(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return convert(super.getCurrentItem());
    }

    @Override
    public void addOnPageChangeListener(@NonNull final OnPageChangeListener listener) {
        OnPageChangeListener wrapper = new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (reversed() && positionOffset > 0) {
                    listener.onPageScrolled(convert(position) - 1, 1 - positionOffset, getWidth() - positionOffsetPixels);
                } else {
                    listener.onPageScrolled(convert(position), positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(convert(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        };
        listeners.put(listener, wrapper);
        super.addOnPageChangeListener(wrapper);
    }

    @Override
    public void removeOnPageChangeListener(@NonNull OnPageChangeListener listener) {
        OnPageChangeListener wrapper = listeners.remove(listener);
        super.removeOnPageChangeListener(wrapper != null ? wrapper : listener);
    }

    /** The source adapter's pages in reverse order. */
    private static final class ReversingAdapter extends PagerAdapter {
        private final PagerAdapter source;

        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }
        };

        ReversingAdapter(PagerAdapter source) {
            this.source = source;
            source.registerDataSetObserver(observer);
        }

        private void release() {
            source.unregisterDataSetObserver(observer);
        }

        private int flip(int position) {
            return source.getCount() - 1 - position;
        }

        @Override
        public int getCount() {
            return source.getCount();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return source.isViewFromObject(view, object);
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            return source.instantiateItem(container, flip(position));
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            source.destroyItem(container, flip(position), object);
        }

        @Override
        public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            source.setPrimaryItem(container, flip(position), object);
        }

        @Override
        public void startUpdate(@NonNull ViewGroup container) {
            source.startUpdate(container);
        }

        @Override
        public void finishUpdate(@NonNull ViewGroup container) {
            source.finishUpdate(container);
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            int position = source.getItemPosition(object);
            return position >= 0 ? flip(position) : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return source.getPageTitle(flip(position));
        }

        @Override
        public float getPageWidth(int position) {
            return source.getPageWidth(flip(position));
        }

        @Override
        public Parcelable saveState() {
            return source.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            source.restoreState(state, loader);
        }
    }
}
