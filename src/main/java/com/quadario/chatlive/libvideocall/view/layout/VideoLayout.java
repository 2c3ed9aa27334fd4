/*
 * Drives the on-screen controls of a video call: the peer's name and avatar, the call timer and
 * price style, and buttons for mute, camera switch, hang-up, report, follow, text input,
 * speech-to-text, gifts and covering the peer's video. Hosting code feeds it through setCallInfo,
 * setCallState, setDuration and setCallDuration. Button presses go through one onClick that calls
 * CallManager, Router, StatsReporter or one of several view models. Those view models come from
 * ViewModelProviders on the host activity, so this view shares their instances with other views of
 * that activity, such as the message input panel.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.live.FollowResponseModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.view.BaseCallActivity;
import com.quadario.chatlive.libvideocall.view.BaseVideoCallActivity;
import com.quadario.chatlive.libvideocall.viewmodel.SomeOneHobbyViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.SpeechToTextViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallSendMsgViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.util.UiUtils;
import com.quadario.libdd.StatsReporter;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.storage.StorageKey;
import com.quadario.storage.UserStorage;

import java.util.HashMap;

public class VideoLayout extends RelativeLayout implements View.OnClickListener {
    private TextView otherName, videoTime, reportButton, connectingText;
    private FrameLayout localParent;
    private SimpleDraweeView otherAvatar;
    private ImageView muteButton;
    private ImageView switchCameraButton;
    private ImageView closeButton;
    private boolean muted = false;
    /**
     * Flips between CallManager.defaultCallType and CallManager.defaultStatus on every
     * camera-switch tap, starting at defaultCallType.
     */
    private int cameraType = CallManager.defaultCallType;
    private ImageView chargeButton;
    private ImageView timeIcon;
    private TextView chatServicePrice;
    private View remoteCover;

    /**
     * Seconds of the current call as last given to setCallDuration. It is read only when the
     * end-call event is reported, and is 0 if never set.
     */
    private int callDurationSeconds;

    private VideoCallViewModel callViewModel;
    private View priceLayout;
    private View topBar, floatWindow;
    private ImageView followButton;
    //消息模块
    private SpeechToTextViewModel speechViewModel;
    private VideoCallSendMsgViewModel sendMsgViewModel;
    private ImageView speechToTextButton;
    private ImageView editMessageButton;
    private ImageView sendGiftButton;
    private GiftDialog giftDialog;

    /**
     * Peer user id from setCallInfo, used for report, follow, gifts and the end-call event. It
     * stays empty until setCallInfo runs.
     */
    private String targetUserId = "";
    private String avatarUserId = "1";
    private View handUpHint, handUpKnowButton;
    private ImageView otherCameraButton;
    /**
     * True while the remote cover hides the peer's video; flipped after each tap on the
     * other-camera button.
     */
    private boolean otherCameraOffFlag = false;

    /**
     * Last value passed to setCallState: 0 ended, 1 connecting, 2 in conversation. The close
     * button uses it to choose between a confirmation dialog and an immediate hang-up.
     */
    private int callState = 0;

    public VideoLayout(Context context) {
        this(context, null);
    }

    public VideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public VideoLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {

        // View models are fetched before inflation. The context must be an AppCompatActivity,
        // which also serves as the LifecycleOwner for the observers below.
        callViewModel = obtainCallViewModel();
        speechViewModel = obtainSpeechViewModel();
        sendMsgViewModel = obtainSendMsgViewModel();

        inflate(getContext(), R.layout.layout_video, this);
        localParent = findViewById(R.id.fl_local_parent);
        topBar = findViewById(R.id.view_bar);
        otherAvatar = findViewById(R.id.iv_other_avatar);
        otherName = findViewById(R.id.tv_other_name);
        followButton = findViewById(R.id.iv_follows);
        reportButton = findViewById(R.id.tv_report);
        closeButton = findViewById(R.id.iv_close);
        videoTime = findViewById(R.id.tv_video_time);
        connectingText = findViewById(R.id.tv_connecting);
        chatServicePrice = findViewById(R.id.tv_chat_service_price);
        muteButton = findViewById(R.id.iv_mute);
        switchCameraButton = findViewById(R.id.iv_switch_camera);
        chargeButton = findViewById(R.id.btn_charge);
        priceLayout = findViewById(R.id.ll_price);
        timeIcon = findViewById(R.id.iv_time);
        editMessageButton = findViewById(R.id.iv_edit_message);
        speechToTextButton = findViewById(R.id.iv_speech_to_text);
        floatWindow = findViewById(R.id.float_window);
        sendGiftButton = findViewById(R.id.iv_send_gift);
        handUpHint = findViewById(R.id.layout_handup_hint);
        handUpKnowButton = findViewById(R.id.hand_up_i_know);
        otherCameraButton = findViewById(R.id.iv_other_camera);
        remoteCover = findViewById(R.id.ll_remote_cover);
        // The top bar is given the status bar's height, so the controls below it start under the
        // system status bar.
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) topBar.getLayoutParams();
        layoutParams.height = UiUtils.getStatusBarHeight(getContext());

        reportButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        switchCameraButton.setOnClickListener(this);
        chargeButton.setOnClickListener(this);
        followButton.setOnClickListener(this);

        editMessageButton.setOnClickListener(this);
        speechToTextButton.setOnClickListener(this);
        sendGiftButton.setOnClickListener(this);
        handUpKnowButton.setOnClickListener(this);
        otherCameraButton.setOnClickListener(this);

        // Follow button visibility mirrors the follow state: hidden once following, shown
        // otherwise.
        callViewModel.isFollowed.observe((LifecycleOwner) getContext(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                followButton.setVisibility(aBoolean ? GONE : VISIBLE);
            }
        });

        callViewModel.followResult.observe((LifecycleOwner) getContext(), new Observer<FollowResponseModel>() {
            @Override
            public void onChanged(FollowResponseModel followResponseModel) {
                // Only an error code of 0 counts as success. Any other result leaves the follow
                // button visible and shows no toast.
                if (followResponseModel.errCode == 0) {
                    ToastUtil.show(getContext(), getContext().getString(R.string.follow_success_toast));
                    followButton.setVisibility(GONE);
                }
            }
        });

        // The float window view may be absent from the layout, so the listener is set only when
        // one is found.
        if (null != floatWindow) {
            floatWindow.setOnClickListener(this::onFloatWindowClick);
        }
    }

    private void onFloatWindowClick(View v) {
        Context context = getContext();
        // Minimizing happens only when hosted in a BaseVideoCallActivity; in any other activity
        // the tap does nothing.
        if (context instanceof BaseVideoCallActivity) {
            ((BaseVideoCallActivity) context).minimizeToFloatWindow();
        }
    }

    /**
     * 设置接听页面的头像，名称等信息
     *
     * @param otherUid
     * @param otherAvatarRes
     * @param avatarUserId
     * @param otherName
     * @param freeTime
     */
    public void setCallInfo(String otherUid, String otherAvatarRes, String avatarUserId, String otherName, int freeTime) {
        // Stores the peer id used by later clicks, loads the avatar with a gender-based default as
        // fallback, and asks the call view model to load the peer's details.
        this.targetUserId = otherUid;
        this.avatarUserId = avatarUserId;
        this.otherName.setText(otherName);
        ImageLoader.getInstance().load(this.otherAvatar, GenderAvatarRes.getDefaultAvatar(avatarUserId), R.dimen.dp_27, R.dimen.dp_27, otherAvatarRes);
        callViewModel.loadTargetInfo(otherUid);
        // Any positive free time selects the free style 0, otherwise the paid style 1. For
        // example, freeTime 30 gives 0 and freeTime 0 gives 1.
        updatePriceStyle(freeTime > 0 ? 0 : 1);
    }


    /**
     * 设置当前的视频通话状态
     * 0 :结束视频通话页面
     * 1：连接中
     * 2：聊天中
     *
     * @param callState
     */
    public void setCallState(int callState) {
        this.callState = callState;
        // Values other than 0, 1 and 2 are stored but change nothing on screen. The messaging
        // buttons are enabled only in state 2.
        switch (callState) {
            case 0:
                //结束视频通话页面
                setVisibility(View.GONE);
                speechToTextButton.setEnabled(false);
                editMessageButton.setEnabled(false);
                break;
            case 1:
                //连接中
                setVisibility(View.VISIBLE);
                connectingText.setVisibility(View.VISIBLE);
                speechToTextButton.setEnabled(false);
                editMessageButton.setEnabled(false);
                break;
            case 2:
                //聊天中
                setVisibility(View.VISIBLE);
                connectingText.setVisibility(View.GONE);
                speechToTextButton.setEnabled(true);
                editMessageButton.setEnabled(true);

                //isConsumer 为真时隐藏关闭对方摄像头的按钮
                BaseCallActivity activity= (BaseCallActivity) getContext();
                if (activity.isConsumer){
                    otherCameraButton.setVisibility(View.GONE);
                }else {
                    otherCameraButton.setVisibility(View.VISIBLE);
                }

                break;

        }
    }

    public void setDuration(String time) {
        videoTime.setText(time);
    }

    public void setCallDuration(int time) {
        // Only stored here; the on-screen timer text arrives separately through setDuration.
        callDurationSeconds = time;
    }

    public void updatePriceStyle(int status) {
        // Style 0 hides the price row and uses the free-time background and icon. Style 1 switches
        // to the paid background and icon but does not show the price row again, so after a 0 it
        // stays hidden. Other values change nothing.
        if (0 == status) {
            priceLayout.setVisibility(View.GONE);
            findViewById(R.id.ll_time).setBackgroundResource(R.drawable.bg_shape_freetime);
            timeIcon.setImageResource(R.drawable.icon_video_free_time);
        } else if (1 == status) {
            findViewById(R.id.ll_time).setBackgroundResource(R.drawable.bg_shape_time);
            timeIcon.setImageResource(R.drawable.icon_time);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_charge) {
            Router.openRecharge("5");
        } else if (id == R.id.iv_mute) {
            // Icon and audio state are toggled together, so the icon reflects the mute state last
            // sent to CallManager.
            muted = !muted;
            muteButton.setImageResource(muted ? R.drawable.icon_mic_close : R.drawable.icon_mic_normal);
            CallManager.getInstance().muteLocalAudio(muted);
        } else if (id == R.id.iv_switch_camera) {
            cameraType = (cameraType == CallManager.defaultCallType) ? CallManager.defaultStatus : CallManager.defaultCallType;
            CallManager.getInstance().switchCamera();

        } else if (id == R.id.iv_close) {
            // When this check passes during an active call, the tap only shows the hand-up hint
            // and returns without ending the call.
            if (GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml) && CallManager.getInstance().isInCall()) {
                //符合条件的用户在通话中主动挂断时弹出挽留提示
                handUpHint.setVisibility(VISIBLE);
                return;
            }

            //在通话中，点击关闭按钮时；
            if (callState == 2) {
                showEndCallDialog();
            } else {
                endCall();

            }

        } else if (id == R.id.tv_report) {
            Router.openReport(targetUserId, "0");

        } else if (id == R.id.iv_follows) {
            callViewModel.follow(targetUserId);

        } else if (id == R.id.iv_edit_message) {
            sendMsgViewModel.openInput();

        } else if (id == R.id.iv_speech_to_text) {
            speechViewModel.startSpeech();

        } else if (id == R.id.iv_send_gift) {
            // The gift dialog is built on the first tap and reused afterwards, so it keeps the
            // peer id that was set at that time.
            if (giftDialog == null) {
                giftDialog = new GiftDialog(getContext(), 1, targetUserId, "");
                giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
            giftDialog.show();
        } else if (id == R.id.hand_up_i_know) {
            handUpHint.setVisibility(GONE);

        } else if (id == R.id.iv_other_camera) {
            // Only the local screen changes here: the cover is shown or hidden over the peer's
            // video and a toast confirms it. No CallManager call is made.
            if (otherCameraOffFlag) {
                //开启对方摄像头
                remoteCover.setVisibility(GONE);
                otherCameraButton.setImageResource(R.drawable.icon_other_open_camera);
                ToastUtil.show(getContext(), getContext().getString(R.string.opposite_camera_turned_on_desc));
            } else {
                //关闭对方摄像头
                StatsReporter.onEvent("ClickCloseCamera");
                otherCameraButton.setImageResource(R.drawable.icon_other_close_camera);
                remoteCover.setVisibility(VISIBLE);
                ToastUtil.show(getContext(), getContext().getString(R.string.successfully_shut_off_the_opposing_camera_desc));
            }
            otherCameraOffFlag = !otherCameraOffFlag;

        }
    }

    /**
     * Each obtain method returns the activity-scoped instance, creating it on first request. A
     * context that is not an AppCompatActivity throws ClassCastException.
     */
    public VideoCallViewModel obtainCallViewModel() {
        return ViewModelProviders.of((AppCompatActivity) (getContext())).get(VideoCallViewModel.class);
    }

    public SomeOneHobbyViewModel obtainHobbyViewModel() {
        return ViewModelProviders.of((AppCompatActivity) (getContext())).get(SomeOneHobbyViewModel.class);
    }

    public SpeechToTextViewModel obtainSpeechViewModel() {
        return ViewModelProviders.of((AppCompatActivity) (getContext())).get(SpeechToTextViewModel.class);
    }

    public VideoCallSendMsgViewModel obtainSendMsgViewModel() {
        return ViewModelProviders.of((AppCompatActivity) (getContext())).get(VideoCallSendMsgViewModel.class);
    }


    /**
     * Confirming stops the ring player before ending the call; cancelling only dismisses the
     * dialog.
     */
    public void showEndCallDialog() {
        com.zhihu.matisse.AppAlertDialog.Builder dialog = new com.zhihu.matisse.AppAlertDialog.Builder(getContext());
        dialog.setTitle(R.string.end_call_desc);
        dialog.setMessage(null);
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CallRingPlayer.getInstance(getContext()).stop();
                endCall();
                dialog.dismiss();
            }
        });
        dialog.setCancelableEverywhere(false);

        dialog.create().show();
    }

    /**
     * Reports the end-call statistics first, using the duration last given to setCallDuration,
     * then cancels the call through CallManager. Both the close button and the confirmation dialog
     * end the call through here.
     */
    private void endCall() {

        HashMap<String, String> endVideoCallMap = new HashMap<>();
        endVideoCallMap.put("targetUserID", targetUserId);
        endVideoCallMap.put("fromSource", "1");
        endVideoCallMap.put("callDuration", String.valueOf(callDurationSeconds));
        StatsReporter.onEventWithParams("endVideoCall", endVideoCallMap);
        CallManager.getInstance().cancelCallRequest();
    }

    public void showSpeechTipPopup(View anchor) {

        // 如果是窗口已经结束状态，直接退出
        if (getContext() != null && !((FragmentActivity) getContext()).isFinishing()
                && !((FragmentActivity) getContext()).isDestroyed()) {

            View layout = LayoutInflater.from(getContext()).inflate(R.layout.layout_pop_video_speech_to_text, null);
            PopupWindow popupWindow = new PopupWindow();
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOutsideTouchable(true);
            popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            popupWindow.setContentView(layout);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissing marks the tip as seen in the current user's storage under
                    // MARK_VIDEO_SPEECH_TIP.
                    UserStorage.getInstance(getContext(), DataBus.getInstance().getUid()).putBoolean(StorageKey.MARK_VIDEO_SPEECH_TIP, true);
                }
            });

            // Measuring with zero specs, which is unspecified mode, gives the content's natural
            // size before it is shown; the position math below depends on it.
            layout.measure(0, 0);
            int height = layout.getMeasuredHeight();
            int width = layout.getMeasuredWidth();

            int[] location = new int[2];
            anchor.getLocationOnScreen(location);

            // 弹窗右边与锚点右边对齐，显示在锚点上方
            int x = location[0] - width + anchor.getMeasuredWidth();
            int y = location[1] - height - 15;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

}
