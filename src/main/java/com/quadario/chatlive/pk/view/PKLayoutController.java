/*
 * Drives the PK layout of the stream activity from view-model events. A pkStartEvent carrying a PK
 * id joins the channel and creates renderer surfaces. The local-join event then shows the split
 * layout, attaches local video and starts the PK stream, and the remote-join event attaches the
 * remote video. Each ending path (user offline, error, PK end event, or the IM pkFinish message)
 * leaves the channel, reports finishPk and calls resetLayout. resetLayout restores the
 * single-stream layout and switches the stream one second later. init needs the activity's views
 * to exist, and release must be called to detach the IM observer and cancel pending callbacks.
 */
package com.quadario.chatlive.pk.view;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.agoralive.engine.AgoraEngineHolder;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.biz2.model.im.pk.PkFinishModel;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.pk.PKManager;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.activity.StreamActivity;
import com.quadario.chatlive.stream.view.pk.viewmodel.PKHomeViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;

import io.agora.rtc.RtcEngine;

/**
 * <p>
 * 控制PK时的各个view
 * 1.container，video view的容器
 * 2.localPkLayout，本地pk画面对应的容器
 * 3.remotePkLayout，远程pk画面对应的容器
 * 4.pkBoardLayout，pk排名对应的容器
 *
 */
public class PKLayoutController {

    private FragmentActivity activity;

    private PKManager pkManager;
    private PKViewModel pkViewModel;
    private StreamViewModel streamViewModel;
    private PKHomeViewModel homeViewModel;

    private SurfaceView localSurface;
    private SurfaceView remoteSurface;

    private FrameLayout containerLayout;
    private FrameLayout localPkLayout;
    private FrameLayout remotePkLayout;
    private LinearLayout pkBoardLayout;

    private View pkContainer;

    /**
     * Main-thread handler that only carries the delayed stream switch; release clears it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public PKLayoutController(FragmentActivity activity) {
        this.activity = activity;
    }

    public void init(Bundle savedInstanceState) {

        // The activity must be a BaseLiveStreamActivity, and the layout code below also casts it
        // to StreamActivity.
        this.pkManager = ((BaseLiveStreamActivity) activity).getLiveStreamParams().pkManager;

        pkViewModel = LiveViewModels.getViewModel(activity, PKViewModel.class);
        homeViewModel = LiveViewModels.getViewModel(activity, PKHomeViewModel.class);
        streamViewModel = LiveViewModels.getViewModel(activity, StreamViewModel.class);

        bindViews();
        observeViewModels();

        // Destroys any engine left in the shared holder and clears the reference, so the holder
        // does not keep a destroyed engine.
        if(AgoraEngineHolder.engine != null){
            RtcEngine.destroy();
            AgoraEngineHolder.engine = null;
        }
    }

    public void release() {
        // pkFinish is registered with addObserver and is not tied to a lifecycle, so it has to be
        // removed here by hand.
        homeViewModel.getImMessages().pkFinish.removeObserver(pkFinishObserver);
        // Drops a pending hideRunnable so switchStream is not called after release.
        handler.removeCallbacksAndMessages(null);
        if (pkViewModel.isInPk()) {
            AppLogger.log("pk", "onDestroy");
            // Type 0 is also what the PK end event passes; the offline, error and pkFinish paths
            // pass 1.
            stopPk(0);
        }
    }

    public <T extends View> T findView(int id) {
        return activity.findViewById(id);
    }

    void bindViews() {
        this.containerLayout = findView(R.id.stream_container);
        this.localPkLayout = findView(R.id.stream_container_pk_local);
        this.remotePkLayout = findView(R.id.stream_container_pk_remote);
        this.pkBoardLayout = findView(R.id.fl_pk_board);
        this.pkContainer = findView(R.id.pk_container);
    }

    void observeViewModels() {
        // On local join the layout is shown before the local view is attached so its containers
        // are visible, and the join timeout is cancelled because the channel was reached.
        this.pkViewModel.localJoinedEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                showPkLayout();
                attachLocalView(pkViewModel.getLocalUid());
                pkViewModel.cancelTimeout();
                pkViewModel.setStreamInfo(streamViewModel.getStreamInfo());
                pkViewModel.startPkStream();
            }
        });
        // Remote join also cancels the timeout, then puts the remote video into its container.
        this.pkViewModel.remoteJoinedEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                pkViewModel.cancelTimeout();
                attachRemoteView(pkViewModel.getRemoteUid());
            }
        });
        this.pkViewModel.pkReadyEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                // The ready event starts the PK on the home view model with type 1.
                homeViewModel.startPk(1);
            }
        });
        this.pkViewModel.userOfflineEvent.observeEvent(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                AppLogger.logFormat("pk", "onUserOffline", new Object[0]);
                pkViewModel.cancelTimeout();
                pkViewModel.leaveChannel();
                homeViewModel.finishPk(1);
                resetLayout();
            }
        });
        this.pkViewModel.errorEvent.observeEvent(activity, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // Errors that arrive outside a PK are ignored.
                if (pkViewModel.isInPk()) {
                    AppLogger.logFormat("pk", "onError", new Object[0]);
                    stopPk(1);
                    resetLayout();
                }
            }
        });

        streamViewModel.streamStateEvent.observeEvent(activity, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
            }
        });
        homeViewModel.pkStartEvent.observeEvent(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // A null or empty PK id is ignored, so no channel is joined.
                if (TextUtils.isEmpty(s)) {
                    return;
                }
                setupPkView(s);
            }
        });
        homeViewModel.pkEndEvent.observeEvent(activity, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                stopPk(0);
                resetLayout();
            }


        });
        // Not tied to a lifecycle; release removes it.
        homeViewModel.getImMessages().pkFinish.addObserver(pkFinishObserver);
    }

    Observer<PkFinishModel> pkFinishObserver = new Observer<PkFinishModel>() {
        @Override
        public void onChanged(PkFinishModel pkFinishModel) {
            AppLogger.log("pk", "pkFinish");
            stopPk(1);
            resetLayout();
        }
    };

    public void setupPkView(String pkId) {

        pkViewModel.joinChannel(pkId);

        // Audience members never get a local surface, so attachLocalView does nothing for them.
        if (localSurface == null && !pkViewModel.isAudience()) {
            localSurface = RtcEngine.CreateRendererView(activity);
        }
        // Surfaces are created once and reused across later PKs.
        if (remoteSurface == null) {
            remoteSurface = RtcEngine.CreateRendererView(activity);
        }
    }

    public void stopPk(int type) {
        pkViewModel.leaveChannel();
        homeViewModel.finishPk(type);
    }

    public void resetLayout() {
        // Hides the board and the PK surfaces, and shows the main container on a black background.
        pkBoardLayout.setVisibility(View.INVISIBLE);
        containerLayout.setVisibility(View.VISIBLE);
        if (localSurface != null) {
            localSurface.setVisibility(View.INVISIBLE);
        }
        if (remoteSurface != null) {
            remoteSurface.setVisibility(View.INVISIBLE);
        }
        containerLayout.setBackgroundColor(Color.BLACK);

        if (pkViewModel.isAudience()) {
            // MATCH_PARENT undoes the half-width audience size set in showPkLayout.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams();
            lp.topMargin = 0;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            containerLayout.setLayoutParams(lp);
        }

        // After 1000 ms the activity switches back to its regular stream; release cancels this if
        // it is still pending.
        handler.postDelayed(hideRunnable, 1000);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            ((StreamActivity) activity).switchStream();
        }
    };

    public void showPkLayout() {
        // A host hides the main container while the PK layout is up; an audience member keeps it
        // visible and it is resized below.
        if (!pkViewModel.isAudience()) {
            containerLayout.setVisibility(View.INVISIBLE);
        } else {
            containerLayout.setVisibility(View.VISIBLE);
        }
        pkBoardLayout.setVisibility(View.VISIBLE);
        remotePkLayout.setVisibility(View.VISIBLE);
        localPkLayout.setVisibility(View.VISIBLE);
        if (null != localSurface) {
            localSurface.setVisibility(View.VISIBLE);
        }

        if (null != remoteSurface) {
            remoteSurface.setVisibility(View.VISIBLE);
        }

        //适配每个机型,动态的设定播放窗口的位置
        View liveStreamIDView = findView(R.id.tv_master_room_chat_id);
        int[] location = new int[2];
        liveStreamIDView.getLocationInWindow(location);//获取在当前窗口内的绝对坐标
        // Places the PK area 80 px below the room-id view, with the status bar subtracted; e.g. a
        // view height of 40, window y of 150 and status bar of 60 give 40 + 150 - 60 + 80 = 210.
        int topMarginValue = liveStreamIDView.getHeight() + location[1] - getStatusBarHeight() + 80;
        setTopMargin(pkContainer, topMarginValue);

        if (pkViewModel.isAudience()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) containerLayout.getLayoutParams();
            lp.topMargin = topMarginValue;
            // The audience container takes half the board width and the full board height at the
            // same top offset, e.g. a 1080 x 720 board gives 540 x 720.
            lp.width = pkBoardLayout.getWidth() / 2;
            lp.height = pkBoardLayout.getHeight();
            containerLayout.setLayoutParams(lp);
        }

        View spaceView = findView(R.id.space_view);
        ViewGroup.MarginLayoutParams lp2 = (ViewGroup.MarginLayoutParams) spaceView.getLayoutParams();
        lp2.topMargin = 0;
        // Spacer of width 1 whose height equals the PK area's top offset.
        lp2.width = 1;
        lp2.height = topMarginValue;
        spaceView.setLayoutParams(lp2);

        ((StreamActivity) activity).resetStream();
    }

    /**
     * 动态设置控件margin值
     */
    private void setTopMargin(View view, int top) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = top;
        view.setLayoutParams(layoutParams);
    }


    /**
     * 获取状态栏高度
     */
    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status_bar_height dimension by name and returns 0 when the id is
        // not found.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = activity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void attachLocalView(int uid) {
        if (localSurface == null) {
            return;
        }
        pkViewModel.setupLocalVideo(localSurface, uid);

        // A view can have only one parent, so the container is emptied and the surface detached
        // from any earlier parent; otherwise addView would throw.
        if (localPkLayout.getChildCount() > 0) {
            localPkLayout.removeAllViews();
        }
        if (localSurface.getParent() != null) {
            ((ViewGroup) localSurface.getParent()).removeAllViews();
        }
        // Both z-order flags let the SurfaceView draw above the window's own surface instead of
        // being hidden behind it.
        localSurface.setZOrderOnTop(true);
        localSurface.setZOrderMediaOverlay(true);
        localPkLayout.addView(localSurface);
    }

    public void attachRemoteView(int uid) {
        if (remotePkLayout.getChildCount() > 0) {
            remotePkLayout.removeAllViews();
        }
        // Same detach rule as for the local view; the remote surface is then set to fill its
        // container.
        if (remoteSurface.getParent() != null) {
            ((ViewGroup) remoteSurface.getParent()).removeAllViews();
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        remoteSurface.setZOrderOnTop(true);
        remoteSurface.setZOrderMediaOverlay(true);
        remoteSurface.setLayoutParams(lp);

        // Video is bound here before the view is added, the reverse of the order in
        // attachLocalView.
        pkViewModel.setupRemoteVideo(remoteSurface, uid);
        remotePkLayout.addView(remoteSurface);
    }

}
