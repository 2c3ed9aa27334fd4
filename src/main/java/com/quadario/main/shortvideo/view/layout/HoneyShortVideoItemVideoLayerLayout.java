/*
 * Video layer of one short-video item, which shows a cover image, a player view, a pause icon and
 * a load-error view over the single shared GlobalVideoPlayer. The constructor inflates the layout,
 * finds the child views and builds one player listener that hides or shows those overlays as
 * playback state changes. bindData is called for each binding of a holder. It wires the click
 * handlers and an observer of the view model's refresh flag, and registers a page-change callback
 * keyed by this view's hashCode. That callback stores the selected page in mCurrentPosition,
 * attaches the shared player only to the holder at that layout position, and detaches it when
 * asked, bringing the cover back.
 */
package com.quadario.main.shortvideo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.util.ObjectsCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.Observer;

import com.chad.library.adapter.base.BaseViewHolder;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.main.user.GlobalVideoPlayer;
import com.quadario.libvideo.player.PlayerStateListener;
import com.quadario.libvideo.player.ZjPlayerView;
import com.quadario.main.R;
import com.quadario.main.shortvideo.CompositeOnPageChangeCallback;
import com.quadario.main.shortvideo.ShortVideoOnPageChangeCallback;
import com.quadario.main.shortvideo.viewmodel.HoneyShortVideoViewModel;
import com.quadario.chatlive.image.glide.GlideImageLoader;

/**
 * Honey 视频播放器
 * 视频播放界面的视频层，包含：视频播放器、视频封面、视频状态相关图标
 */
public final class HoneyShortVideoItemVideoLayerLayout extends ConstraintLayout implements LifecycleObserver {

    /**
     * Tag prefixed to every log line written by this layer.
     */
    public static final String TAG = "HoneyShortVideoItemVideoLayerLayout";
    public static final HoneyShortVideoItemVideoLayerLayout.Companion Companion = new HoneyShortVideoItemVideoLayerLayout.Companion();
    /**
     * Last value delivered by the isRefreshing observer, written just before that same observer
     * decides whether to resume playback.
     */
    private boolean fragmentToUserState;
    /**
     * Page most recently reported by onPageSelected; starts at -1, so the refresh observer never
     * resumes playback before any page has been selected.
     */
    private int mCurrentPosition;
    /**
     * Built once in the constructor, so bindPlayer and unBindPlayer add and remove the very same
     * instance.
     */
    private final PlayerStateListener videoPlayerListener;
    private Observer refreshingObserver;

    public final ZjPlayerView getVideoPlayer() {

        return this.videoPlayer;
    }

    public final void setVideoPlayer(ZjPlayerView videoPlayer) {

        this.videoPlayer = videoPlayer;
    }

    public final ImageView getIvPause() {

        return this.ivPause;
    }

    public final void setIvPause(ImageView value) {

        this.ivPause = value;
    }

    public final ImageView getIvCover() {

        return this.ivCover;
    }

    public final void setIvCover(ImageView value) {

        this.ivCover = value;
    }

    public final View getLlLoadError() {

        return this.llLoadError;
    }

    public final void setLlLoadError(View value) {

        this.llLoadError = value;
    }

    public final void bindData(Fragment fragment, HoneyShortVideoViewModel shortVideoViewModel, BaseViewHolder helper, HoneyShortVideoModel.DataBean.ItemsBean itemData, CompositeOnPageChangeCallback compositeOnPageChangeCallback) {

        // The fragment is the lifecycle owner, so these updates stop with the fragment's
        // lifecycle. Example: with mCurrentPosition 2 and this holder at layout position 2, a true
        // value calls play; with mCurrentPosition still -1, nothing plays.
        if (this.refreshingObserver != null) {
            shortVideoViewModel.isRefreshing.removeObserver(this.refreshingObserver);
        }
        this.refreshingObserver = new Observer() {

            @Override
            public void onChanged(Object o) {
                handleRefreshing((Boolean) o);
            }

            public final void handleRefreshing(Boolean value) {

                fragmentToUserState = value;
                if (fragmentToUserState && mCurrentPosition != -1 && helper.getLayoutPosition() == mCurrentPosition) {
                    GlobalVideoPlayer.INSTANCE.play();
                }

            }
        };
        shortVideoViewModel.isRefreshing.observe(fragment, this.refreshingObserver);
        // Tapping the video toggles the shared player, and the pause icon mirrors the result: it
        // is visible while paused and gone while playing.
        this.videoPlayer.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (GlobalVideoPlayer.INSTANCE.isPlaying()) {
                    GlobalVideoPlayer.INSTANCE.pause();
                    HoneyShortVideoItemVideoLayerLayout.this.getIvPause().setVisibility(VISIBLE);
                } else {
                    GlobalVideoPlayer.INSTANCE.play();
                    HoneyShortVideoItemVideoLayerLayout.this.getIvPause().setVisibility(GONE);
                }

            }
        }));
        // The pause icon acts as a resume button and hides itself before playback restarts.
        this.ivPause.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View view) {
                HoneyShortVideoItemVideoLayerLayout.this.getIvPause().setVisibility(GONE);
                GlobalVideoPlayer.INSTANCE.play();
            }
        }));
        // Retry on the error view: it hides itself, gives this item's video URL to the shared
        // player again, starts playback and sends a statistics event.
        this.llLoadError.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            public final void onClick(View view) {
                getLlLoadError().setVisibility(View.GONE);
                GlobalVideoPlayer.INSTANCE.setUrl(itemData.video);
                GlobalVideoPlayer.INSTANCE.play();
                FirebaseStatistics.onEvent("clickfeedSignUpBtn");
            }
        }));
        GlideImageLoader.with(this.ivCover).load(itemData.cover).applyOptions().into(this.ivCover);
        // Removing by the same hashCode before adding means a rebound view replaces its callback,
        // so the callback always captures the current helper and itemData.
        compositeOnPageChangeCallback.removeOnPageChangeCallback(this.hashCode());
        compositeOnPageChangeCallback.addOnPageChangeCallback(this.hashCode(), (ShortVideoOnPageChangeCallback) (new ShortVideoOnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                HoneyShortVideoItemVideoLayerLayout.this.mCurrentPosition = position;
            }

            @Override
            public void unBindPlayer(int position) {
                // Detaching happens only if this view is holding a player, and the listener is
                // removed first so this layer stops reacting to playback that now belongs to
                // another item.
                if (getVideoPlayer().getPlayer() != null) {
                    AppLog.log(TAG, " unBindPlayer" + ' ' + position + ' ' + helper.getLayoutPosition(), new Object[0]);
                    GlobalVideoPlayer.INSTANCE.removeListener(HoneyShortVideoItemVideoLayerLayout.this.videoPlayerListener);
                    getVideoPlayer().setPlayer((Player) null);
                }

                // The cover is shown again so a detached item displays its image instead of an
                // empty player surface.
                getIvCover().setVisibility(VISIBLE);
                getIvPause().setVisibility(GONE);
                AppLog.log(TAG, " ivCover VISIBLE" + ' ' + position + ' ' + helper.getLayoutPosition(), new Object[0]);
            }

            @Override
            public void bindPlayer(int position) {
                // Both checks must pass: this must be the selected page, and the view must not
                // already show the shared player. Example: page 3 selected, holder at 3 with no
                // player, so it attaches. A repeated call for page 3 finds the players equal and
                // skips, which avoids adding the listener twice or resetting the URL.
                if (position == helper.getLayoutPosition() && !ObjectsCompat.equals(getVideoPlayer().getPlayer(), GlobalVideoPlayer.INSTANCE.player())) {
                    AppLog.log(TAG, " bindPlayer" + ' ' + position + ' ' + helper.getLayoutPosition(), new Object[0]);
                    // The player is attached and the listener registered before the new URL is
                    // handed over.
                    getVideoPlayer().setPlayer((Player) GlobalVideoPlayer.INSTANCE.player());
                    GlobalVideoPlayer.INSTANCE.addListener(HoneyShortVideoItemVideoLayerLayout.this.videoPlayerListener);
                    GlobalVideoPlayer.INSTANCE.setUrl(itemData.video);
                }

            }
        }));
    }

    private ZjPlayerView videoPlayer;
    private ImageView ivPause;
    private ImageView ivCover;
    private View llLoadError;

    public HoneyShortVideoItemVideoLayerLayout(Context context){
        this(context, null, 0);
    }

    public HoneyShortVideoItemVideoLayerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoneyShortVideoItemVideoLayerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.layout_item_short_honey_video_layer, this);
        View view = this.findViewById(R.id.videoPlayer);
        this.videoPlayer = (ZjPlayerView)view;
        view = this.findViewById(R.id.iv_pause);
        this.ivPause = (ImageView)view;
        view = this.findViewById(R.id.cover);
        this.ivCover = (ImageView)view;
        view = this.findViewById(R.id.ll_load_error);
        this.llLoadError = view;
        // -1 marks that no page has been selected yet.
        this.mCurrentPosition = -1;
        this.videoPlayerListener = (PlayerStateListener)(new PlayerStateListener() {
            @Override
            public void onStateChanged(boolean playWhenReady, int playbackState) {
                // Playback state 3 clears every overlay (pause, error and cover), so only the
                // video surface remains.
                if (playbackState == 3) {
                    getIvPause().setVisibility(GONE);
                    getLlLoadError().setVisibility(GONE);
                    getIvCover().setVisibility(GONE);
                    AppLog.log(TAG, " ivCover GONE", new Object[0]);
                }

            }

            @Override
            public void onError(ExoPlaybackException error) {
                // On a player error the error view replaces the pause icon; the cover keeps
                // whatever visibility it had.
                getIvPause().setVisibility(GONE);
                getLlLoadError().setVisibility(VISIBLE);
            }
        });
    }

        public static final class Companion {

            private Companion() {
            }
        }
}
