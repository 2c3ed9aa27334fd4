/*
 * Slides this button up into view once the attached RecyclerView has been scrolled down past one
 * screen height, slides it back down on any upward scroll, and smooth-scrolls the list to position
 * 0 when it is tapped. attachRecyclerView must be called first: it stores the list that the click
 * listener reads and installs the scroll listener that drives both animators. The show and hide
 * animators are built lazily on first use and then reused, so their travel distance is fixed by
 * getHeight() at that moment.
 */
package com.quadario.main.discover.view.layout;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.util.UiUtils;

public final class FloatToTopView extends AppCompatImageView {
    /**
     * Extra gap beyond the view's own height, added through UiUtils.dp2px; with a height of 48 and
     * a dp2px result of 30, the button travels to -78.
     */
    private final float offsetDp = 10.0f;

    private RecyclerView recyclerView;
    private ObjectAnimator showAnimator;
    private ObjectAnimator hideAnimator;

    public FloatToTopView(@org.jetbrains.annotations.NotNull()
                          Context context) {
        this(context, null, 0);
    }

    public FloatToTopView(@org.jetbrains.annotations.NotNull()
                          Context context, @org.jetbrains.annotations.Nullable()
                          AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatToTopView(@org.jetbrains.annotations.NotNull()
                          Context context, @org.jetbrains.annotations.Nullable()
                          AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until attachRecyclerView has run, the list is null and a tap does nothing.
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
            }
        });
    }

    public final void attachRecyclerView(@org.jetbrains.annotations.NotNull()
                                         RecyclerView recyclerView, @org.jetbrains.annotations.NotNull()
                                         final Context context) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                if (dy > 0) {
                    // Show the button once the list has scrolled further than one screen
                    if (view.computeVerticalScrollOffset() > UiUtils.getScreenHeight(context)) {
                        if (showAnimator == null) {
                            showAnimator = ObjectAnimator.ofFloat(FloatToTopView.this, "translationY",
                                    0.0f, -(float) (getHeight() + UiUtils.dp2px(context, offsetDp)));
                            showAnimator.setDuration(200L);
                        }
                        // Starting only from translationY 0 stops repeated onScrolled calls from
                        // restarting the animation; while a hide is still running, the show waits
                        // until the view is back at 0.
                        if (!showAnimator.isRunning() && getTranslationY() == 0.0f) {
                            showAnimator.start();
                        }
                    }
                } else if (dy < 0) {
                    if (hideAnimator == null) {
                        hideAnimator = ObjectAnimator.ofFloat(FloatToTopView.this, "translationY",
                                -(float) (getHeight() + UiUtils.dp2px(context, offsetDp)), 0.0f);
                        hideAnimator.setDuration(200L);
                    }
                    // Any upward scroll hides the button, whatever the offset; a button already at
                    // 0 is left alone.
                    if (!hideAnimator.isRunning() && getTranslationY() < 0) {
                        hideAnimator.start();
                    }
                }
            }
        });
    }
}
