// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written from the app's
// callers: a ViewGroup hosting one content view, with a header revealed by pulling down (refresh) and a footer
// revealed by pulling up or by scrolling a RecyclerView to its end (load more). The listeners are called when a
// refresh or load starts, by drag, autoRefresh or auto load; finishRefresh / finishLoadMore bring it back.
// Layout XML attributes are not read; the defaults below and the setters decide the behaviour.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingChild;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Drives pull-to-refresh and load-more through one spinner offset, using only touch interception,
 * a RecyclerView scroll listener and a ValueAnimator. Unlike the library, which also implements
 * NestedScrollingParent, this stub does not take part in nested scrolling, so pulls reach it only
 * through onInterceptTouchEvent and onTouchEvent.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final float DRAG_RATE = 0.5f;
    /**
     * Fixed here; the library's rebound duration can be changed with setReboundDuration.
     */
    private static final int ANIMATION_DURATION = 250;

    private RefreshHeader mRefreshHeader;
    private RefreshFooter mRefreshFooter;
    private View mContent;
    private View mScrollable;

    private int mSpinner;
    private RefreshState mState = RefreshState.None;
    private ValueAnimator mAnimator;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableHeaderTranslationContent = true;
    private boolean mEnableOverScrollBounce = true;
    private boolean mEnablePureScrollMode = false;
    /**
     * Stored by its setter but never read in this stub, so finishing a refresh never scrolls the
     * content, whatever this flag says. In the library, this flag decides whether the content
     * scrolls after a refresh finishes.
     */
    private boolean mEnableScrollContentWhenRefreshed = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData = false;

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private final int mTouchSlop;
    private float mTouchX;
    private float mTouchY;
    private boolean mDragging;

    private final RecyclerView.OnScrollListener mAutoLoadScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClipToPadding(false);
        setClipChildren(true);
    }

    // ---- children ----

    private void ensureChildren() {
        if (mContent != null && mContent.getParent() == this && mRefreshHeader != null && mRefreshFooter != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (child instanceof RefreshFooter) {
                mRefreshFooter = (RefreshFooter) child;
            } else if (mContent == null || mContent.getParent() != this) {
                mContent = child;
            }
        }
        if (mRefreshHeader == null) {
            // The stub always falls back to ClassicsHeader and ClassicsFooter. The library picks
            // its fallback header and footer through static default creators that an app can
            // replace with setDefaultRefreshHeaderCreator and setDefaultRefreshFooterCreator.
            mRefreshHeader = new ClassicsHeader(getContext());
            addViewInLayout(mRefreshHeader.getView(), 0, generateDefaultLayoutParams(), true);
        }
        if (mRefreshFooter == null) {
            mRefreshFooter = new ClassicsFooter(getContext());
            addViewInLayout(mRefreshFooter.getView(), 0, generateDefaultLayoutParams(), true);
            mRefreshFooter.setNoMoreData(mNoMoreData);
        }
        if (mContent != null) {
            // the content is drawn last, so fixed-behind headers and footers stay under it
            removeViewInLayout(mContent);
            addViewInLayout(mContent, -1, mContent.getLayoutParams(), true);
            View scrollable = findScrollable(mContent);
            if (scrollable != mScrollable) {
                if (mScrollable instanceof RecyclerView) {
                    ((RecyclerView) mScrollable).removeOnScrollListener(mAutoLoadScrollListener);
                }
                mScrollable = scrollable;
                if (mScrollable instanceof RecyclerView) {
                    ((RecyclerView) mScrollable).addOnScrollListener(mAutoLoadScrollListener);
                }
            }
        }
        applySpinner();
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof WebView || view instanceof NestedScrollingChild) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return view;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureChildren();
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ensureChildren();
        int contentHeight = 0;
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE && child == mContent) {
                continue;
            }
            if (child == mContent) {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
                contentWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            } else {
                int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
                LayoutParams lp = child.getLayoutParams();
                int heightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightSpec);
            }
        }
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int height = getMeasuredHeight();
        if (mContent != null && mContent.getVisibility() != GONE) {
            MarginLayoutParams lp = (MarginLayoutParams) mContent.getLayoutParams();
            int cl = left + lp.leftMargin;
            int ct = top + lp.topMargin;
            mContent.layout(cl, ct, cl + mContent.getMeasuredWidth(), ct + mContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            int hh = header.getMeasuredHeight();
            int ht = mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? top : top - hh;
            header.layout(left, ht, left + header.getMeasuredWidth(), ht + hh);
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            int fh = footer.getMeasuredHeight();
            int bottom = height - getPaddingBottom();
            int ft = mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind ? bottom - fh : bottom;
            footer.layout(left, ft, left + footer.getMeasuredWidth(), ft + fh);
        }
    }

    private int headerHeight() {
        return mRefreshHeader == null ? 0 : Math.max(mRefreshHeader.getView().getMeasuredHeight(), 1);
    }

    private int footerHeight() {
        return mRefreshFooter == null ? 0 : Math.max(mRefreshFooter.getView().getMeasuredHeight(), 1);
    }

    private void applySpinner() {
        if (mContent != null) {
            mContent.setTranslationY(mSpinner > 0 && !mEnableHeaderTranslationContent ? 0 : mSpinner);
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.setVisibility(mSpinner > 0 ? VISIBLE : INVISIBLE);
            header.setTranslationY(mRefreshHeader.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.max(mSpinner, 0));
        }
        if (mRefreshFooter != null) {
            View footer = mRefreshFooter.getView();
            footer.setVisibility(mSpinner < 0 ? VISIBLE : INVISIBLE);
            footer.setTranslationY(mRefreshFooter.getSpinnerStyle() == SpinnerStyle.FixedBehind ? 0 : Math.min(mSpinner, 0));
        }
    }

    // ---- state ----

    private void setState(RefreshState state) {
        RefreshState old = mState;
        if (old == state) {
            return;
        }
        mState = state;
        if (mRefreshHeader != null) {
            mRefreshHeader.onStateChanged(this, old, state);
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onStateChanged(this, old, state);
        }
    }

    private void moveSpinner(int spinner, boolean isDragging) {
        mSpinner = spinner;
        if (isDragging) {
            if (spinner > 0) {
                setState(spinner >= headerHeight() ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            } else if (spinner < 0) {
                setState(-spinner >= footerHeight() ? RefreshState.ReleaseToLoad : RefreshState.PullUpToLoad);
            }
        }
        if (spinner >= 0 && mRefreshHeader != null) {
            int hh = headerHeight();
            mRefreshHeader.onMoving(isDragging, spinner / (float) hh, spinner, hh, hh * 3);
        }
        if (spinner <= 0 && mRefreshFooter != null) {
            int fh = footerHeight();
            mRefreshFooter.onMoving(isDragging, -spinner / (float) fh, -spinner, fh, fh * 3);
        }
        applySpinner();
    }

    private void animateSpinner(int target) {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        if (mSpinner == target) {
            moveSpinner(target, false);
            return;
        }
        mAnimator = ValueAnimator.ofInt(mSpinner, target);
        mAnimator.setDuration(ANIMATION_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveSpinner((Integer) animation.getAnimatedValue(), false);
            }
        });
        mAnimator.start();
    }

    private void startRefresh() {
        if (mRefreshHeader != null) {
            mRefreshHeader.onReleased(this, headerHeight(), headerHeight() * 3);
        }
        setState(RefreshState.RefreshReleased);
        animateSpinner(headerHeight());
        setState(RefreshState.Refreshing);
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData || mEnablePureScrollMode) {
            return;
        }
        if (mRefreshFooter != null) {
            mRefreshFooter.onReleased(this, footerHeight(), footerHeight() * 3);
        }
        setState(RefreshState.LoadReleased);
        animateSpinner(-footerHeight());
        setState(RefreshState.Loading);
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        }
    }

    private void release() {
        switch (mState) {
            case ReleaseToRefresh:
                startRefresh();
                break;
            case ReleaseToLoad:
                setState(RefreshState.None);
                startLoadMore();
                break;
            case PullDownToRefresh:
                setState(RefreshState.PullDownCanceled);
                animateSpinner(0);
                setState(RefreshState.None);
                break;
            case PullUpToLoad:
                setState(RefreshState.PullUpCanceled);
                animateSpinner(0);
                setState(RefreshState.None);
                break;
            default:
                animateSpinner(0);
                break;
        }
    }

    // ---- touch ----

    private boolean canScrollUp() {
        return mScrollable != null && mScrollable.canScrollVertically(-1);
    }

    private boolean canScrollDown() {
        return mScrollable != null && mScrollable.canScrollVertically(1);
    }

    private boolean canPullDown() {
        return mState == RefreshState.None && (mEnableRefresh || mEnableOverScrollBounce) && !canScrollUp();
    }

    private boolean canPullUp() {
        if (mState != RefreshState.None || !(mEnableLoadMore || mEnableOverScrollBounce) || canScrollDown()) {
            return false;
        }
        return mEnableLoadMoreWhenContentNotFull || canScrollUp();
    }

    private boolean tryStartDrag(MotionEvent ev) {
        float dy = ev.getY() - mTouchY;
        float dx = ev.getX() - mTouchX;
        if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        if ((dy > 0 && canPullDown()) || (dy < 0 && canPullUp())) {
            mDragging = true;
            mTouchY = ev.getY();
            if (mAnimator != null) {
                mAnimator.cancel();
                mAnimator = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mContent == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    tryStartDrag(ev);
                }
                break;
            default:
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = ev.getX();
                mTouchY = ev.getY();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && !tryStartDrag(ev)) {
                    return true;
                }
                float offset = (ev.getY() - mTouchY) * DRAG_RATE;
                int spinner;
                if (offset > 0) {
                    // The drag is capped at three header heights, and the same figure goes to
                    // onMoving and onReleased. The library's cap is instead set with
                    // setHeaderMaxDragRate, and its footer cap with setFooterMaxDragRate.
                    spinner = (int) Math.min(offset, headerHeight() * 3f);
                } else {
                    spinner = (int) Math.max(offset, -footerHeight() * 3f);
                }
                if ((spinner > 0 && !mEnableRefresh) || (spinner < 0 && (!mEnableLoadMore || mNoMoreData))) {
                    // over-scroll bounce only: follow the finger without reaching a release state
                    mSpinner = spinner;
                    applySpinner();
                } else {
                    moveSpinner(spinner, true);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // the content may ask, but a pull at its edge still belongs to this layout
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    // ---- RefreshLayout ----

    @Override
    public SmartRefreshLayout setRefreshHeader(@NonNull RefreshHeader header) {
        if (mRefreshHeader != null) {
            removeView(mRefreshHeader.getView());
        }
        mRefreshHeader = header;
        addView(header.getView(), 0, generateDefaultLayoutParams());
        return this;
    }

    @Override
    public SmartRefreshLayout setRefreshFooter(@NonNull RefreshFooter footer) {
        if (mRefreshFooter != null) {
            removeView(mRefreshFooter.getView());
        }
        mRefreshFooter = footer;
        mRefreshFooter.setNoMoreData(mNoMoreData);
        addView(footer.getView(), 0, generateDefaultLayoutParams());
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableHeaderTranslationContent(boolean enabled) {
        mEnableHeaderTranslationContent = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        mEnableOverScrollBounce = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        mEnablePureScrollMode = enabled;
        if (enabled) {
            mEnableRefresh = false;
            mEnableLoadMore = false;
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableScrollContentWhenRefreshed(boolean enabled) {
        mEnableScrollContentWhenRefreshed = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        if (mRefreshFooter != null) {
            mRefreshFooter.setNoMoreData(noMoreData);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        return setOnLoadMoreListener(listener);
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        return finishRefresh(delayed, true);
    }

    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        return finishRefresh(0, success);
    }

    private SmartRefreshLayout finishRefresh(int delayed, final boolean success) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.Refreshing && mState != RefreshState.RefreshReleased) {
                    return;
                }
                setState(RefreshState.RefreshFinish);
                int extra = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(SmartRefreshLayout.this, success);
                Runnable back = new Runnable() {
                    @Override
                    public void run() {
                        if (mState == RefreshState.RefreshFinish) {
                            setState(RefreshState.None);
                            animateSpinner(0);
                        }
                    }
                };
                if (extra > 0) {
                    postDelayed(back, extra);
                } else {
                    back.run();
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private SmartRefreshLayout finishLoadMore(int delayed, final boolean success, final boolean noMoreData) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (noMoreData) {
                    setNoMoreData(true);
                }
                if (mState != RefreshState.Loading && mState != RefreshState.LoadReleased) {
                    return;
                }
                setState(RefreshState.LoadFinish);
                int extra = mRefreshFooter == null ? 0 : mRefreshFooter.onFinish(SmartRefreshLayout.this, success);
                Runnable back = new Runnable() {
                    @Override
                    public void run() {
                        if (mState == RefreshState.LoadFinish) {
                            setState(RefreshState.None);
                            animateSpinner(0);
                        }
                    }
                };
                if (extra > 0) {
                    postDelayed(back, extra);
                } else {
                    back.run();
                }
            }
        }, Math.max(delayed, 0));
        return this;
    }

    @Override
    public boolean autoRefresh() {
        return autoRefresh(0);
    }

    @Override
    public boolean autoRefresh(int delayed) {
        if (mState != RefreshState.None || !mEnableRefresh) {
            return false;
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (mState != RefreshState.None || !mEnableRefresh) {
                    return;
                }
                ensureChildren();
                setState(RefreshState.PullDownToRefresh);
                setState(RefreshState.ReleaseToRefresh);
                startRefresh();
            }
        };
        if (delayed > 0) {
            postDelayed(start, delayed);
        } else {
            start.run();
        }
        return true;
    }

    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) {
            return false;
        }
        ensureChildren();
        startLoadMore();
        return true;
    }

    @NonNull
    @Override
    public RefreshState getState() {
        return mState;
    }

    public boolean isRefreshing() {
        return mState == RefreshState.Refreshing;
    }

    public boolean isLoading() {
        return mState == RefreshState.Loading;
    }

    @NonNull
    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }
}
