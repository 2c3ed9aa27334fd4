/*
 * Tracks which RecyclerView item is playing a short video and starts or releases playback as the
 * list scrolls. attachRecyclerView adds a scroll listener that refreshes the visible range on
 * every scroll callback. That listener releases the playing item once it is mostly out of view,
 * and it calls autoPlayVideo when scrolling stops. autoPlayVideo picks the first fully visible
 * child, maps it to an adapter position and plays that item's video URL. playPosition and
 * honeyVideoLayouts are the shared playback state, with -1 meaning nothing is playing; onPause,
 * onResume, stopAll and releaseAll act on that state from outside.
 */
package com.quadario.main.discover.view;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.main.R;
import com.quadario.main.discover.view.layout.HoneyBriefVideoLayout;

import java.util.ArrayList;
import java.util.List;

public final class RecyclerViewAutoPlayHelper {
    public static final RecyclerViewAutoPlayHelper.Companion Companion = new RecyclerViewAutoPlayHelper.Companion();
    public static final int NON_POSITION = -1;
    public static final double THRESHOLD = 0.85D;
    private int firstVisibleItem;
    private int lastVisibleItem;
    /**
     * Number of children autoPlayVideo scans; it is set only in onScrolled, so before the first
     * onScrolled callback the scan covers nothing.
     */
    private int visibleCount;
    /**
     * Adapter position of the playing item, or -1 when none; autoPlayVideo only starts a new video
     * while it is -1.
     */
    private int playPosition = -1;
    /**
     * Layouts whose playback was started; they are released or stopped and the list emptied
     * whenever playback ends.
     */
    private ArrayList<HoneyBriefVideoLayout> honeyVideoLayouts = new ArrayList<>();
    private RecyclerView recyclerView;
    private BaseQuickAdapter<HoneyChatModel.Item, BaseViewHolder> adapter;

    public final int getFirstVisibleItem() {
        return this.firstVisibleItem;
    }

    public final void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    public final int getLastVisibleItem() {
        return this.lastVisibleItem;
    }

    public final void setLastVisibleItem(int lastVisibleItem) {
        this.lastVisibleItem = lastVisibleItem;
    }

    public final int getVisibleCount() {
        return this.visibleCount;
    }

    public final void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }

    public final int getPlayPosition() {
        return this.playPosition;
    }

    public final void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public final ArrayList<HoneyBriefVideoLayout> getHoneyVideoLayouts() {
        return this.honeyVideoLayouts;
    }

    public final void setHoneyVideoLayouts(ArrayList<HoneyBriefVideoLayout> honeyVideoLayouts) {
        this.honeyVideoLayouts = honeyVideoLayouts;
    }

    public final RecyclerView getRecyclerView() {
        return this.recyclerView;
    }

    public final void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public final BaseQuickAdapter<HoneyChatModel.Item, BaseViewHolder> getAdapter() {
        return this.adapter;
    }

    public final void setAdapter(BaseQuickAdapter<HoneyChatModel.Item, BaseViewHolder> adapter) {
        this.adapter = adapter;
    }

    /**
     * Stores the list and adapter that autoPlayVideo reads; calling this again adds a second
     * listener without removing the first.
     */
    public void attachRecyclerView(RecyclerView recyclerView, BaseQuickAdapter<HoneyChatModel.Item, BaseViewHolder> adapter) {
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        recyclerView.addOnScrollListener((RecyclerView.OnScrollListener)(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // State 0 is RecyclerView.SCROLL_STATE_IDLE, so a video is chosen only once
                // scrolling settles.
                if (newState == 0) {
                    autoPlayVideo();
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast needs a LinearLayoutManager or subclass; any other layout manager
                // throws ClassCastException here.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                setFirstVisibleItem(layoutManager.findFirstVisibleItemPosition());
                setLastVisibleItem(layoutManager.findLastVisibleItemPosition());
                // For example, positions 3 to 6 on screen give 4, so autoPlayVideo looks at
                // children 0 to 3.
                setVisibleCount(getLastVisibleItem() - getFirstVisibleItem() + 1);
                if (getPlayPosition() != -1) {
                    // Null once the item is no longer laid out, and in that case playback is left
                    // untouched.
                    View playingView = layoutManager.findViewByPosition(getPlayPosition());
                    Rect rect = new Rect();
                    if (playingView != null) {
                        // Fills rect with the unclipped part of the view in its own coordinates;
                        // an item 400 high with 300 showing gives 300 < 340, so it is released.
                        playingView.getLocalVisibleRect(rect);
                        int height = playingView.getHeight();
                        // Release playback once less than 85% of the playing item is visible.
                        if (rect.bottom - rect.top < height * 0.85D && getPlayPosition() != -1) {
                            for (HoneyBriefVideoLayout item : getHoneyVideoLayouts()) {
                                item.release();
                            }

                            getHoneyVideoLayouts().clear();
                            setPlayPosition(-1);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Walks the first visibleCount children in layout order; while something is playing it changes
     * nothing, otherwise it stops at the first fully visible child.
     */
    public void autoPlayVideo() {
        RecyclerView recyclerView = this.recyclerView;
        RecyclerView.LayoutManager layoutManager;
        if (recyclerView != null) {
            layoutManager = recyclerView.getLayoutManager();
        } else {
            layoutManager = null;
        }

        for(int i = 0; i < this.visibleCount; ++i) {
            // Skips indexes that have no attached child view.
            if ( null != layoutManager && null != layoutManager.getChildAt(i)) {
                View itemView = layoutManager.getChildAt(i);

                //noinspection ConstantConditions
                View selectView = layoutManager.getChildAt(i).findViewById(R.id.honey_video_layout);
                // Each item view is expected to contain honey_video_layout of this type.
                HoneyBriefVideoLayout honeyBriefVideoLayout = (HoneyBriefVideoLayout) selectView;
                Rect rect = new Rect();
                itemView.getLocalVisibleRect(rect);
                int height = itemView.getHeight();
                // Play the first fully visible item.
                if (rect.top == 0 && rect.bottom == height && playPosition == -1) {
                    // Child index is offset by the first visible adapter position: first visible 3
                    // and child 1 give position 4.
                    playPosition = firstVisibleItem + i;
                    List<HoneyChatModel.Item> data = adapter.getData();

                    // Releases any earlier layout before starting the new one, so only the new
                    // video plays.
                    for (HoneyBriefVideoLayout layout : getHoneyVideoLayouts()) {
                        layout.release();
                    }
                    getHoneyVideoLayouts().clear();
                    // Items with a null or empty video still claim playPosition, so no other item
                    // auto-plays until this one is scrolled away or released.
                    if (!TextUtils.isEmpty(data.get(playPosition).video)) {
                        String videoUrl = data.get(playPosition).video;
                        honeyBriefVideoLayout.play(videoUrl);
                        getHoneyVideoLayouts().add(honeyBriefVideoLayout);
                    }
                    return;
                }
            }
        }
    }

    public final void onPause() {
        // Acts only while exactly one layout is tracked, which is the state autoPlayVideo leaves
        // after starting a video.
        if (this.playPosition != -1 && this.honeyVideoLayouts.size() == 1) {
            this.honeyVideoLayouts.get(0).pause();
        }

    }

    public final void onResume() {
        if (this.playPosition != -1 && this.honeyVideoLayouts.size() == 1) {
            this.honeyVideoLayouts.get(0).resume();
        }

    }

    /**
     * Resets playPosition so the next idle scroll state can start a new video.
     */
    public final void releaseAll() {
        this.playPosition = -1;
        for (HoneyBriefVideoLayout layout : this.getHoneyVideoLayouts()) {
            layout.release();
        }

        this.getHoneyVideoLayouts().clear();
    }

    /**
     * Like releaseAll, but it calls stop instead of release on each layout.
     */
    public final void stopAll() {
        this.playPosition = -1;
        for (HoneyBriefVideoLayout layout : this.getHoneyVideoLayouts()) {
            layout.stop();
        }

        this.getHoneyVideoLayouts().clear();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
