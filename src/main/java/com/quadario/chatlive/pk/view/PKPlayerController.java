/*
 * Resizes the live player's container each time the stream reports a new video size. A
 * height-to-width ratio of 1.5 or more leaves the container full screen. Below that the container
 * is placed under a header view, given a height derived from the ratio, and paired with a matching
 * background and a spacer of the same top offset. A separate view's size is read once, at its
 * first pre-draw.
 */
package com.quadario.chatlive.pk.view;

import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.live.view.layout.BasePlayerView;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.pk.PKManager;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libuikit.layout.ratiolayout.RatioDatumMode;
import com.quadario.libuikit.layout.ratiolayout.layout.RatioFrameLayout;

public class PKPlayerController {

    private FragmentActivity activity;
    private PKManager pkSession;
    private LiveRoomViewModel liveRoomViewModel;

    private FrameLayout streamContainer;

    private BasePlayerView playerView;
    private View measuredView;
    /**
     * Stays -1 until the first pre-draw; after that it holds the size measured at that moment and
     * is not updated again.
     */
    private int measuredWidth = -1;
    private int measuredHeight = -1;

    public PKPlayerController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void init(Bundle savedInstanceState) {
        pkSession = ((BaseLiveStreamActivity) activity).getLiveStreamParams().pkManager;

        liveRoomViewModel = LiveViewModels.getViewModel(activity, LiveRoomViewModel.class);
        bindViews();
        observeViewModels();
    }

    public <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    void bindViews() {
        this.playerView = findView(R.id.ksy_textureview);
        this.streamContainer = findView(R.id.stream_container);
        this.measuredView = findView(R.id.view_measured);
        this.measuredView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself so the size is read only once; returning true lets
                // that draw go ahead.
                measuredView.getViewTreeObserver().removeOnPreDrawListener(this);
                measuredWidth = measuredView.getMeasuredWidth();
                measuredHeight = measuredView.getMeasuredHeight();
                return true;
            }
        });
    }

    void observeViewModels() {
        this.liveRoomViewModel.videoSizeEvent.observeEvent(activity, new Observer<Pair<Integer, Integer>>() {
            @Override
            public void onChanged(Pair<Integer, Integer> pair) {
                ImageView ivTypeFlagBg = findView(R.id.iv_type_flag_bg);

                int videoWidth = pair.first;
                int videoHeight = pair.second;
                // Height over width; e.g. 1280 x 720 video gives 0.5625, while 720 x 1280 gives
                // about 1.78 and takes the full-screen branch. A width of 0 gives infinity, or NaN
                // when both sizes are 0; each fails the comparison and also goes full screen.
                float rate = 1.0f * videoHeight / videoWidth;
                if (rate < 1.5f) {
                    int heightMargin;
                    // Ratios more than 0.01 away from the fixed constant take the PK layout: the
                    // frame is set to 3:2 by width and rate is forced to 2/3 so the container
                    // height matches, e.g. width 1080 gives height 720.
                    if (Math.abs(rate - 0.92777777f) > 0.01f) {
                        View liveStreamIDView = findView(R.id.tv_master_room_chat_id);
                        int[] location = new int[2];
                        liveStreamIDView.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                        // Offset is 80 px below the room-id view, with the status bar subtracted.
                        heightMargin = liveStreamIDView.getHeight() + location[1] + 80 - getStatusBarHeight();
                        ivTypeFlagBg.setBackgroundResource(R.drawable.pk_bg);
                        RatioFrameLayout rfl = findView(R.id.fl_pk);
                        rfl.setRatio(RatioDatumMode.DATUM_WIDTH, 3.0f, 2.0f);
                        rate = 0.6666667f;
                    } else {
                        View containerTopLayout = findView(R.id.rl_master_room_two);
                        int[] location = new int[2];
                        containerTopLayout.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
                        // Ratios near the constant sit 8 dp below the top header layout, use the
                        // party background, and keep the video's own ratio for the height.
                        heightMargin = containerTopLayout.getHeight() + location[1] - getStatusBarHeight() + UiUtils.dp2px(activity, 8.0f);
                        ivTypeFlagBg.setBackgroundResource(R.drawable.bg_live_party);
                    }
                    int containerWidth = streamContainer.getMeasuredWidth();
                    // Uses the container's last measured width, so this needs a layout pass to
                    // have already happened.
                    applyLayout(streamContainer, containerWidth, (int) (containerWidth * rate), heightMargin);

                    View spaceView = findView(R.id.space_view);
                    applyLayout(spaceView, 1, heightMargin, 0);
                    ivTypeFlagBg.setVisibility(View.VISIBLE);
                } else {
                    ivTypeFlagBg.setVisibility(View.GONE);
                    // -1 is MATCH_PARENT for both dimensions, with no top margin.
                    applyLayout(streamContainer, -1, -1, 0);
                }
            }
        });
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void applyLayout(View view, int w, int h, int topMargin) {
        // The view's layout params must be MarginLayoutParams, or the cast fails.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = topMargin;
        lp.width = w;
        lp.height = h;
        view.setLayoutParams(lp);
    }
}
