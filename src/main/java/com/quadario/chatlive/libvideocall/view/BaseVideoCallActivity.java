/*
 * Builds the video call screen on top of the shared call screen. initViews fills the avatar, name
 * and price views and gives CallManager a listener that moves its local and remote SurfaceViews
 * into two containers. It can also play a clip from videoUrl until CallManager reports that the
 * call was entered. Gift messages reach an observer that is registered on the socket's gift
 * LiveData in initViews and removed in onDestroy; only super gifts are animated, with a banner
 * shown while the animation runs. Call state changes switch the message layout and gift button on
 * or off, and for consumers they arm a delayed dialog.
 */
package com.quadario.chatlive.libvideocall.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.myinfo.LiteInfoModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.floatwindow.FloatingWindowHelper;
import com.quadario.chatlive.libvideocall.view.dialog.LikeOtherDialog;
import com.quadario.chatlive.libvideocall.view.layout.VideoGiftView;
import com.quadario.chatlive.libvideocall.view.layout.VideoMessageLayout;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.animator.GiftAnimatorData;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libgift.view.layout.GiftBannerLayout;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libvideo.player.PlayerStateListener;
import com.quadario.libvideo.player.VideoPlayer;

public abstract class BaseVideoCallActivity extends BaseCallActivity {
    protected VideoMessageLayout messageLayout;
    protected View freeTimesLayout;
    protected TextView freeTimesText;
    protected View priceHintWrapper;

    private VideoGiftView giftView;
    private View sendGiftButton;
    private GiftPlayView animationView;
    private GiftBannerLayout giftBannerLayout;

    private VideoPlayer videoPlayer;
    private TextView priceText;
    private LinearLayout priceLayout;

    /**
     * Delay in seconds between entering call state 2 and showing a consumer the waiting dialog. It
     * is multiplied by 1000 for postDelayed, so the default 120 gives 120000 ms.
     */
    private int callTimeoutSeconds = 120;
    /**
     * Kept so that a timer firing while the dialog is still showing does not open a second one.
     */
    private LikeOtherDialog waitingDialog;

    @Override
    protected int getCallType() {
        return CallManager.TYPE_VIDEO;
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // FLAG_SECURE makes Android treat the window as secure, so its content is kept out of
        // screenshots and screen recordings.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        // Looked up here rather than in initViews because onResume, onStop and the gift observer
        // all use it.
        animationView = findViewById(R.id.animation_container);
    }

    @Override
    protected void initViews() {

        // The field initializer has already created giftObserver by this point; it is removed
        // again only in onDestroy.
        IMSocketBase.getInstance().userCallbacks.giftSource.giftLiveData.addObserver(giftObserver);

        messageLayout = findViewById(R.id.video_message_layout);
        giftView = findViewById(R.id.video_gift_view);
        videoPlayer = findViewById(R.id.video_player);

        SimpleDraweeView avatarView = findViewById(R.id.iv_avatar);
        // When a clip will play, the _top variants of the avatar, name and status views are used
        // instead of the plain ones.
        ImageView circleAvatarView = findViewById(hasVideoUrl ? R.id.iv_circle_avatar_top
            : R.id.iv_circle_avatar);
        TextView nameTextView = findViewById(hasVideoUrl ? R.id.tv_friend_name_top : R.id.tv_friend_name);
        TextView statusTextView = findViewById(hasVideoUrl ? R.id.tv_status_desc_top : R.id.tv_status_desc);

        nameTextView.setText(friendName);
        UiUtils.showViews(circleAvatarView, nameTextView, statusTextView);

        priceText = findViewById(R.id.tv_price);
        TextView videoPriceText = findViewById(R.id.tv_video_price);
        priceHintWrapper = findViewById(R.id.price_hint_wrapper);

        priceLayout = findViewById(R.id.ll_price);
        priceLayout.setVisibility(View.GONE);
        freeTimesLayout = findViewById(R.id.ll_free_times);
        freeTimesText = findViewById(R.id.tv_free_times);

        // Both price texts take the same minfo.videoprice. A null model or a non-zero errCode
        // leaves them unchanged. The hint is shown only for consumers, and the null check lets
        // layouts without price_hint_wrapper still work.
        liteInfoViewModel.liteInfo.observe(this, new Observer<LiteInfoModel>() {
            @Override
            public void onChanged(LiteInfoModel model) {
                if (model != null && model.errCode == 0) {
                    priceText.setText(getString(R.string.call_price_desc, model.data.minfo.videoprice));
                    videoPriceText.setText(getString(R.string.honey_chat_price,
                        model.data.minfo.videoprice));

                    if (isConsumer && priceHintWrapper != null) {
                        priceHintWrapper.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        giftView.setHostId(friendId);
        sendGiftButton = findViewById(R.id.iv_send_gift);

        ImageLoader.getInstance().display(avatarView, friendIcon, getDefaultAvatarRes(friendGender),
            getDefaultAvatarRes(friendGender), 0, 0);

        GlideImageLoader.with(this)
            .load(friendIcon)
            .placeholder(getDefaultAvatarRes(friendGender))
            .into(circleAvatarView);

        FrameLayout localUserContainer = findViewById(R.id.fl_local_user_container);
        FrameLayout remoteUserContainer = findViewById(R.id.fl_remote_user_container);

        // CallManager pushes surfaces through this listener, and each push replaces whatever the
        // target container held.
        CallManager.getInstance().setViewListener(new CallManager.CallViewListener() {
            @Override
            public void showLocalView(SurfaceView view) {
                attachSurface(view, localUserContainer);
            }

            @Override
            public void showRemoteView(SurfaceView view) {
                attachSurface(view, remoteUserContainer);
            }
        });

        // On recovery the surfaces already exist in CallManager, so they are re-parented into the
        // new containers instead of creating a fresh local view. A null surface is skipped.
        if (isRecover) {
            SurfaceView remoteView = CallManager.getInstance().getRemoteView();
            SurfaceView localView = CallManager.getInstance().getLocalView();

            if (remoteView != null) {
                attachSurface(remoteView, remoteUserContainer);
            }
            if (localView != null) {
                attachSurface(localView, localUserContainer);
            }
        } else {
            CallManager.getInstance().setupLocalView();
        }

        if (hasVideoUrl) {
            if (videoPlayer != null) {
                // The player becomes visible only once the listener reports state 3, so it stays
                // at its layout visibility while loading.
                videoPlayer.play(videoUrl, 1, 4);
                videoPlayer.setStateListener(new PlayerStateListener() {
                    @Override
                    public void onStateChanged(boolean ready, int state) {
                        // 3: player is ready
                        if (3 == state) {
                            videoPlayer.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }

        // Only consumers request the friend's lite info, which feeds the price observer above.
        if (isConsumer) {
            liteInfoViewModel.loadLiteInfo(friendId);
        }
        // Once CallManager reports that the call was entered, the clip is released and hidden,
        // leaving only the call surfaces.
        CallManager.getInstance().enterSuccessCallback.observe(this, new Observer<EnterCallSuccessModel>() {
            @Override
            public void onChanged(EnterCallSuccessModel enterCallSuccessModel) {
                if (hasVideoUrl && videoPlayer != null) {
                    videoPlayer.release();
                    videoPlayer.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * 最小化到悬浮窗
     */
    public void minimizeToFloatWindow() {
        // Without overlay permission the method returns and the call screen stays open.
        if (!FloatingWindowHelper.checkOverlayPermission(this, true)) {
            return;
        }
        // Set before finish() so the flag is already in place when this activity is torn down. The
        // type extra tells the started service that this is a video call.
        setKeepCallAlive(true);

        Intent intent = createFloatWindowIntent();
        intent.putExtra("type", "video");
        startService(intent);
        finish();
    }

    /**
     * A View can have only one parent, and addView throws IllegalStateException otherwise, so the
     * surface is first detached from any previous container. Clearing the target drops any surface
     * it held before.
     */
    private void attachSurface(SurfaceView view, FrameLayout container) {
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }

        container.removeAllViews();
        container.addView(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The animation is resumed in onResume but paused only in onStop, so it keeps running
        // while the screen is still visible but covered.
        animationView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        animationView.pause();
    }

    @Override
    protected void onCallStateChanged(int callState) {
        // Only states 0, 1 and 2 are handled; any other value leaves the message layout and gift
        // button as they were.
        switch (callState) {
            case 0:
            case 1:
                messageLayout.setVisibility(View.GONE);
                sendGiftButton.setEnabled(false);
                break;
            case 2:
                messageLayout.setVisibility(View.VISIBLE);
                sendGiftButton.setEnabled(true);
                if (isConsumer) {
                    // For consumers, 120 s after entering state 2 a waiting dialog for the friend
                    // appears unless one is already showing. Each entry into state 2 posts another
                    // timer.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (waitingDialog == null || !waitingDialog.isShowing()) {
                                waitingDialog = new LikeOtherDialog(BaseVideoCallActivity.this, friendId);
                                waitingDialog.show();
                            }
                        }
                    }, (callTimeoutSeconds) * 1000);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When hideInputPanel returns true the back press is consumed, so only a further press
        // leaves the screen.
        if (messageLayout != null && messageLayout.hideInputPanel()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 接收并处理礼物消息
     */
    private Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift gift) {
            // The gift's config entry is looked up by giftid. Gifts with no entry, or whose
            // supergift flag is not "1", are ignored.
            GiftListModel.DataBean data = DataBus.getInstance().getConfigManager().getGift(gift.giftid);

            if (data != null && data.supergift.equals("1")) {
                // The listener ties the banner to the animation: the banner shows the animated
                // gift on onStart and is hidden on onEnd.
                animationView.play(gift, 3, new GiftAnimationListener() {
                    @Override
                    public void onStart(GiftAnimatorData data) {
                        showGiftBanner(data.gift);
                    }

                    @Override
                    public void onEnd(String type) {
                        hideGiftBanner();
                    }
                });
            }
        }
    };

    private void showGiftBanner(RoomGift gift) {
        // Looked up on the first super gift and cached for later ones.
        if (giftBannerLayout == null) {
            giftBannerLayout = findViewById(R.id.giftBannerLayout);
        }
        giftBannerLayout.setData(gift);
        giftBannerLayout.setVisibility(View.VISIBLE);
    }

    private void hideGiftBanner() {
        if (giftBannerLayout != null) {
            giftBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * priceLayout is hidden in initViews, so subclasses call this to reveal it. The call must come
     * after initViews has assigned the field.
     */
    protected void showPriceLayout() {
        priceLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy so the socket's LiveData stops holding this activity. The
        // player is also released here in case the enter callback never fired.
        IMSocketBase.getInstance().userCallbacks.giftSource.giftLiveData.removeObserver(giftObserver);
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.release();
        }
    }
}
