/*
 * Base screen for one-to-one voice and video calls, driven by the CallManager singleton. onCreate
 * sets the layout, records the call type with CallManager and checks runtime permissions;
 * startCall runs only once they are granted, reading the intent extras, creating the view models,
 * deciding whether this user pays, registering CallManager callbacks and handing the first state
 * to the subclass. The callbacks move callState from 0 (waiting) to 1 (agreed) to 2 (in the
 * channel), and once in the channel a freeTimeState pair of elapsed seconds and free flag feeds
 * onFreeStatusChanged and onTimeTick. finish and onDestroy release the ring player, helper, timers
 * and observers, and end the call unless keepCallAlive is set.
 */
package com.quadario.chatlive.libvideocall.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.annotation.DrawableRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.gyf.barlibrary.ImmersionBar;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.biz2.model.videocall.AgreeModel;
import com.quadario.chatlive.biz2.model.videocall.EnterCallSuccessModel;
import com.quadario.chatlive.biz2.model.videocall.PayModel;
import com.quadario.chatlive.biz2.model.videocall.QuitModel;
import com.quadario.chatlive.biz2.model.videocall.RejectModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.videocall.CallManager;
import com.quadario.chatlive.datamgr.R;
import com.quadario.chatlive.libvideocall.floatwindow.FloatWindowsService;
import com.quadario.chatlive.libvideocall.helper.CallHelper;
import com.quadario.chatlive.libvideocall.media.CallRingPlayer;
import com.quadario.chatlive.libvideocall.view.layout.MiChatHobbyLayout;
import com.quadario.chatlive.libvideocall.viewmodel.LiteInfoViewModel;
import com.quadario.chatlive.libvideocall.viewmodel.VideoCallViewModel;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libres.GenderAvatarRes;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import kotlin.Pair;

import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 通话页面基类
 *
 */
public abstract class BaseCallActivity extends BaseStatusBarFragmentActivity {

    /**
     * Intent extra keys read by startCall; createFloatWindowIntent reuses the same keys to pass
     * the call to FloatWindowsService.
     */
    public static String EXTRA_IS_SENDER = "isSender";
    public static String EXTRA_IS_RECOVER = "isRecover";
    public static String EXTRA_IS_CONSUMER = "isConsumer";
    public static String EXTRA_IS_NEW = "isnew";

    public static String EXTRA_FRIEND_ID = "friendId";
    public static String EXTRA_FRIEND_ICON = "friendIcon";
    public static String EXTRA_FRIEND_NAME = "friendName";
    public static String EXTRA_FRIEND_GENDER = "friendGender";
    public static String EXTRA_FRIEND_IS_ML = "friendIsML";
    public static String EXTRA_FREE_TIME = "freetime";
    public static String EXTRA_CHANNEL_ID = "channelId";
    public static String EXTRA_VIDEO_URL = "video_url";
    public static String EXTRA_FORM_SOURCE = "formSource";
    public static String EXTRA_FREE_TIMES = "free_times";
    public static String EXTRA_VIP = "vip";
    public static String EXTRA_SVIP = "svip";
    public static String EXTRA_LEVEL = "level";
    public static String EXTRA_IS_FOLLOWED = "isFollowed";


    public static final String INSUFFICIENT_FUNDS_CODE = "105006";
    protected static final int DEFAULT_DELAY_MS = 2000;


    /**
     * callState also takes the value 2 once enterSuccessObserver reports the channel was entered,
     * so 1 here means agreed but not yet in the channel.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_ACTIVE = 1;

    /**
     * These defaults last only until startCall, which overwrites them from the intent; a missing
     * string extra leaves them null rather than empty.
     */
    protected String friendId = "";
    protected String friendIcon = "";
    protected String friendName = "";
    protected String friendGender = "";
    protected String formSource = "-1";
    protected boolean friendIsMl = false;
    /**
     * Free seconds for the call: startCall and enterSuccessObserver clamp it to zero or more, and
     * a positive value selects billingMode 0.
     */
    protected int freeTime = 0;
    protected int freeTimes = 0;
    protected boolean isRecover = false;
    protected String videoUrl = "";
    protected int vip = 0;
    protected int svip = 0;
    protected int level = 0;
    protected int isNew = 0;

    /**
     * True only when the video_url extra is non-empty.
     */
    protected boolean hasVideoUrl = false;


    protected VideoCallViewModel videoCallViewModel;
    protected LiteInfoViewModel liteInfoViewModel;

    public boolean isConsumer = false;

    /**
     * Null until agreeObserver or restoreCallState sets it; forwarded to the float window and to
     * the call-end screen.
     */
    protected String channelId;

    /**
     * Overwritten by each freeTimeState update and reset to 0 by stopTimers.
     */
    protected int elapsedSeconds = 0;
    protected Timer timer;
    private TimerTask timerTask;
    protected DecimalFormat timeFormat;
    /**
     * Carries the 60-second no-answer check posted in startCall; stopTimers and onDestroy clear
     * it.
     */
    protected Handler handler = new ActivityHandler(this);
    protected CallHelper callHelper;

    protected int callState = STATE_IDLE;

    /**
     * Request code for the app settings screen; onActivityResult re-runs the permission check when
     * it returns, whatever the result code.
     */
    public static final int REQUEST_CODE_SETTINGS = 16061;

    /**
     * 0 means free time and 1 means paid; lastBillingMode of -1 means nothing has been reported
     * yet, so the first update always notifies the subclass.
     */
    protected int billingMode = 1;
    protected int lastBillingMode = -1;

    protected boolean keepScreenOn = true;

    /**
     * When true, finish keeps callState and onDestroy skips endCall, so the call outlives this
     * screen.
     */
    private boolean keepCallAlive = false;

    public boolean isKeepCallAlive() {
        return keepCallAlive;
    }


    public void setKeepCallAlive(boolean keepAlive) {
        keepCallAlive = keepAlive;
    }

    /**
     * Also written into the float window intent so the service knows which side started the call.
     */
    abstract boolean isSender();

    /**
     * Looked up in startCall; enterSuccessObserver loads its data, so every subclass layout must
     * contain the michat_hobby view.
     */
    private MiChatHobbyLayout hobbyLayout;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Coming back from app settings, the permissions are checked again and the call starts if
        // they are now granted.
        if (requestCode == REQUEST_CODE_SETTINGS) {
            checkPermissionsAndStart();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The call type is stored before the permission check, while views, view models and
        // observers are only set up later in startCall.
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        bindCallType();
        checkPermissionsAndStart();
    }

    private void bindCallType() {
        CallManager.getInstance().setCallType(getCallType());
    }

    @Override
    protected void onResume() {
        super.onResume();
        keepScreenOn();
    }

    @Override
    protected void onPause() {
        super.onPause();
        allowScreenOff();
    }

    /**
     * Reads videoCallViewModel, so it can only be used after startCall has created it.
     */
    protected Intent createFloatWindowIntent() {
        Intent intent = new Intent(this, FloatWindowsService.class);
        intent.putExtra(EXTRA_IS_SENDER, isSender());
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        intent.putExtra(EXTRA_IS_CONSUMER, isConsumer);
        intent.putExtra(EXTRA_IS_FOLLOWED, videoCallViewModel.isFollowed.getValue());
        intent.putExtra(EXTRA_FRIEND_ID, friendId);
        intent.putExtra(EXTRA_FRIEND_ICON, friendIcon);
        intent.putExtra(EXTRA_FRIEND_NAME, friendName);
        intent.putExtra(EXTRA_FRIEND_GENDER, friendGender);
        intent.putExtra(EXTRA_FRIEND_IS_ML, friendIsMl);
        intent.putExtra(EXTRA_FREE_TIME, freeTime);
        intent.putExtra(EXTRA_IS_RECOVER, isRecover);
        return intent;
    }

    @Override
    public void initStatusBar() {
        setupImmersionBar();
    }

    public void setupImmersionBar() {
        // Sets dark status bar text with the ImmersionBar library; initStatusBar routes here.
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true, 18).statusBarDarkFont(true).init();
    }

    /**
     * requestEachCombined emits one Permission that is granted only if every requested permission
     * was granted; otherwise the rationale flag picks the dialog: a plain denial offers to ask
     * again, while a denial without rationale (do not ask again) sends the user to app settings.
     */
    protected void checkPermissionsAndStart() {
        if (hasMissingPermissions()) {
            new RxPermissions(this)
                    .requestEachCombined(getRequiredPermissions())
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                startCall();
                            } else {
                                if (permission.shouldShowRequestPermissionRationale) {
                                    showPermissionDialog(false);
                                } else {
                                    showPermissionDialog(true);
                                }
                            }
                        }
                    });

        } else {
            startCall();
        }
    }

    private void startCall() {
        // A recovered call already exists in CallManager, so its engine is not initialised a
        // second time and its state is copied in by restoreCallState.
        isRecover = getIntent().getBooleanExtra(EXTRA_IS_RECOVER, false);
        if (!isRecover) {
            CallManager.getInstance().initEngine(AppInfoUtil.getAgoraAppId(), getCallType());
        }
        callHelper = new CallHelper(this);
        videoCallViewModel = createVideoCallViewModel();
        liteInfoViewModel = createLiteInfoViewModel();
        friendId = getIntent().getStringExtra(EXTRA_FRIEND_ID);
        friendIcon = getIntent().getStringExtra(EXTRA_FRIEND_ICON);
        friendName = getIntent().getStringExtra(EXTRA_FRIEND_NAME);
        friendGender = getIntent().getStringExtra(EXTRA_FRIEND_GENDER);
        friendIsMl = getIntent().getBooleanExtra(EXTRA_FRIEND_IS_ML, false);
        freeTime = getIntent().getIntExtra(EXTRA_FREE_TIME, 0);
        freeTimes = getIntent().getIntExtra(EXTRA_FREE_TIMES, 0);
        formSource = getIntent().getStringExtra(EXTRA_FORM_SOURCE);
        videoUrl = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        vip = getIntent().getIntExtra(EXTRA_VIP, 0);
        svip = getIntent().getIntExtra(EXTRA_SVIP, 0);
        level = getIntent().getIntExtra(EXTRA_LEVEL, 0);
        isNew = getIntent().getIntExtra(EXTRA_IS_NEW, 0);
        hasVideoUrl = !TextUtils.isEmpty(videoUrl);

        // Example: a freetime extra of -5 becomes 0 with paid mode 1, while 30 keeps 30 seconds
        // with free mode 0.
        if (freeTime <= 0) {
            freeTime = 0;
            billingMode = 1;
        } else {
            billingMode = 0;
        }



        // Runs after the extras are read, so a call already in the channel replaces freeTime with
        // CallManager's balance.
        if (isRecover) {
            restoreCallState();
        }

        ZjUnifoBean bean = new ZjUnifoBean();
        bean.gender = friendGender;
        bean.uid = friendId;
        bean.nick = friendName;
        videoCallViewModel.friendInfo.setValue(bean);
        // Senders pay unless GenderAvatarRes.isOn is true for the user's own ml flag, in which
        // case they pay only when the friend's ml flag is set; receivers pay only when isOn is
        // false. The user's info LiveData must already hold a value here.
        if (this instanceof VideoCallSendActivity || this instanceof VoiceSendActivity) {
            if (GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml)) {
                if (friendIsMl) {
                    isConsumer = true;
                } else {
                    isConsumer = false;
                }
            } else {
                isConsumer = true;
            }
        } else if (this instanceof VideoCallReceiveActivity || this instanceof VoiceReceiveActivity) {
            if (GenderAvatarRes.isOn(DataBus.getInstance().getMInfoLiveData().getValue().ml)) {
                isConsumer = false;
            } else {
                isConsumer = true;
            }
        }
        videoCallViewModel.isConsumer.setValue(isConsumer);

        // If within 60 seconds the call has been neither agreed (1) nor entered (2), the screen
        // closes itself.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callState != 2 && callState != 1) {
                    finish();
                }
            }
        }, 60 * 1000);
        // initViews runs before the hobby view is looked up, and observers are registered before
        // the first onCallStateChanged, which gets CallManager's state for a recovered call and 0
        // otherwise.
        initViews();
        hobbyLayout = findViewById(com.quadario.chatlive.libvideocall.R.id.michat_hobby);
        // A null friend id is sent as "" and an empty gender as "0".
        hobbyLayout.setData(friendId == null ? "" : friendId,
                TextUtils.isEmpty(friendGender) ? String.valueOf(0) : friendGender);
        registerObservers();
        onCallStateChanged(isRecover ? CallManager.getInstance().callState.get() : 0);
    }

    /**
     * Only a call already in the channel (state 2) takes its balance as free time and resumes
     * listening to freeTimeState.
     */
    private void restoreCallState() {
        channelId = CallManager.getInstance().getChannelId();
        callState = CallManager.getInstance().callState.get();
        if (CallManager.getInstance().callState.get() == 2) {
            freeTime = CallManager.getInstance().getBalance();
            CallManager.getInstance().freeTimeState.observe(this, dataObserver);
        }
    }

    abstract protected int getCallType();

    /**
     * A video call (TYPE_VIDEO) also needs the camera. Every other type needs only the microphone.
     */
    protected String[] getRequiredPermissions() {
        if (getCallType() == CallManager.TYPE_VIDEO) {
            return new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"};
        }
        return new String[]{"android.permission.RECORD_AUDIO"};
    }

    /**
     * Returns true at the first required permission that is not granted.
     */
    protected boolean hasMissingPermissions() {
        String[] permissions = getRequiredPermissions();
        boolean missing = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
                break;
            }
        }
        return missing;
    }

    /**
     * The flag is true when the system will no longer ask: the positive button then opens this
     * app's details page for a result, while with false it simply requests again. In both cases
     * cancel declines an incoming call and closes the screen.
     */
    private void showPermissionDialog(boolean isFirstRequest) {
        if (isFirstRequest) {
            com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
            builder.setMessage(getString(com.quadario.chatlive.libvideocall.R.string.permission_camera_record));
            builder.setNegativeButton(com.quadario.chatlive.libvideocall.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    rejectIncomingCall();
                    finish();
                }
            });
            builder.setPositiveButton(getString(com.quadario.chatlive.libvideocall.R.string.to_allow), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                }
            });
            builder.create().show();
        } else {
            com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
            builder.setMessage(getString(com.quadario.chatlive.libvideocall.R.string.permission_camera_record));
            builder.setNegativeButton(com.quadario.chatlive.libvideocall.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    rejectIncomingCall();
                    finish();
                }
            });
            builder.setPositiveButton(getString(com.quadario.chatlive.libvideocall.R.string.to_allow), new DialogInterface
                    .OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkPermissionsAndStart();
                }
            });
            builder.create().show();
        }
    }

    /**
     * Only receiving screens decline through CallManager; sending screens just finish.
     */
    private void rejectIncomingCall() {
        if (this instanceof VoiceReceiveActivity
                || this instanceof VideoCallReceiveActivity) {
            CallManager.getInstance().declineCall();
        }
    }

    private void registerObservers() {
        // onDestroy removes each of these seven observers again.
        CallManager.getInstance().cancelCallback.addObserver(hangUpObserver);
        CallManager.getInstance().enterFailCallback.addObserver(finishObserver);
        CallManager.getInstance().agreeCallback.addObserver(agreeObserver);
        CallManager.getInstance().enterSuccessCallback.addObserver(enterSuccessObserver);
        CallManager.getInstance().payCallback.addObserver(payObserver);
        CallManager.getInstance().quitCallback.addObserver(quitObserver);
        CallManager.getInstance().rejectCallback.addObserver(rejectObserver);
    }

    /**
     * The other side cancelled: show a notice and close.
     */
    Observer hangUpObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void aVoid) {
            ToastUtil.show(BaseCallActivity.this,
                    BaseCallActivity.this.getString(R.string.the_other_party_has_hung_up_desc));
            BaseCallActivity.this.finish();
        }
    };

    /**
     * The callee agreed: the channel id is kept for the float window and end screen, and the state
     * moves to 1.
     */
    Observer agreeObserver = new Observer<AgreeModel>() {
        @Override
        public void onChanged(AgreeModel agreeModel) {
            channelId = agreeModel.channelid;
            callState = 1;
            onCallStateChanged(callState);
        }
    };

    /**
     * Entering the channel recomputes free time and billing mode from the server value (for
     * example freetime 0 gives paid mode 1), moves to state 2, loads the friend's hobby data and
     * starts listening to freeTimeState for this activity's lifecycle.
     */
    Observer enterSuccessObserver = new Observer<EnterCallSuccessModel>() {
        @Override
        public void onChanged(EnterCallSuccessModel enterCallSuccessModel) {
            freeTime = enterCallSuccessModel.freetime > 0 ? enterCallSuccessModel.freetime : 0;
            if (freeTime > 0) {
                billingMode = 0;
            } else {
                billingMode = 1;
            }

            callState = 2;
            onCallStateChanged(callState);

            BaseCallActivity.this.hobbyLayout.loadSomeOneHobbyData();
            CallManager.getInstance().freeTimeState.observe(BaseCallActivity.this, dataObserver);
        }
    };

    /**
     * Only shows a notice; the screen stays open.
     */
    Observer payObserver = new Observer<PayModel>() {
        @Override
        public void onChanged(PayModel payModel) {
            ToastUtil.show(BaseCallActivity.this,
                    BaseCallActivity.this.getString(com.quadario.chatlive.libvideocall.R.string.no_sufficient));
        }
    };

    Observer finishObserver = new Observer<Void>() {
        @Override
        public void onChanged(Void v) {
            BaseCallActivity.this.finish();
        }
    };

    /**
     * The call-end screen opens only if the channel had been entered; its boolean is true when
     * quitModel reports isUnEnough. The screen closes in every case.
     */
    Observer quitObserver = new Observer<QuitModel>() {
        @Override
        public void onChanged(QuitModel quitModel) {
            if (2 == callState) {

                if (null != quitModel && quitModel.isUnEnough()) {
                    if (isConsumer) {
                        Router.openCallEnd(channelId, friendId, friendName, friendIcon, friendGender, friendIsMl,
                                videoCallViewModel.isFollowed.getValue(), true, getCallType());
                    } else {
                        Router.openCallEnd(channelId, friendId, friendName, friendIcon, friendGender, friendIsMl,
                                videoCallViewModel.isFollowed.getValue(), true, getCallType());
                    }
                } else {
                    Router.openCallEnd(channelId, friendId, friendName, friendIcon, friendGender, friendIsMl,
                            videoCallViewModel.isFollowed.getValue(), false, getCallType());
                }
            }
            BaseCallActivity.this.finish();
        }
    };

    /**
     * isagree 0 with timeout 0 means a refusal; with timeout 1 the sender is told there was no
     * reply and the receiver that the other side hung up. Any other combination shows nothing, but
     * the screen always closes.
     */
    Observer rejectObserver = new Observer<RejectModel>() {
        @Override
        public void onChanged(RejectModel rejectModel) {
            if (rejectModel.isagree == 0 && rejectModel.timeout == 0) {
                //拒绝
                ToastUtil.show(BaseCallActivity.this,
                        BaseCallActivity.this.getString(com.quadario.chatlive.libvideocall.R.string.your_request_for_a_call_is_denied_desc));
            } else if (rejectModel.isagree == 0 && rejectModel.timeout == 1) {
                //超时
                if (BaseCallActivity.this instanceof VoiceSendActivity
                        || BaseCallActivity.this instanceof VideoCallSendActivity) {
                    ToastUtil.show(BaseCallActivity.this,
                            BaseCallActivity.this.getString(com.quadario.chatlive.libvideocall.R.string.invite_you_for_voice_chat_no_reply));
                } else {
                    ToastUtil.show(BaseCallActivity.this,
                            BaseCallActivity.this.getString(com.quadario.chatlive.libvideocall.R.string.the_other_party_has_hung_up_desc));
                }
            }
            BaseCallActivity.this.finish();
        }
    };

    /**
     * Each pair carries elapsed seconds first and whether the call is still free second.
     */
    Observer dataObserver = new Observer<Pair<Integer, Boolean>>() {
        @Override
        public void onChanged(Pair<Integer, Boolean> integerBooleanPair) {
            handleStateUpdate(integerBooleanPair);
        }
    };

    /**
     * 处理通话时长与计时状态更新
     */
    private void handleStateUpdate(Pair<Integer, Boolean> state) {
        // Stored before onFreeStatusChanged because that method passes elapsedSeconds on to
        // onTimeTick.
        elapsedSeconds = state.getFirst();
        onFreeStatusChanged(state.getSecond());
    }

    protected abstract void initViews();

    protected abstract void onCallStateChanged(int callState);

    protected void onCallReady() {

    }

    protected abstract int getLayoutId();

    protected void onTimeTick(int seconds) {

    }

    /**
     * callHelper exists only after startCall, so a screen closed during the permission step has
     * nothing to release.
     */
    protected void releaseCallHelper() {
        if (callHelper != null) {
            callHelper.release();
        }
    }

    protected void releaseFloatWindow() {
        // Releases the ring player singleton, stopping any ringing when the screen closes.
        CallRingPlayer.getInstance(this).release();
    }

    /**
     * 销毁计时相关定时器和任务
     */
    protected void stopTimers() {
        // Also removes everything queued on the handler, including the 60-second no-answer check.
        elapsedSeconds = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 根据免费状态更新计费模式并通知UI
     */
    protected void onFreeStatusChanged(boolean isFree) {
        // Example: the first update with isFree true reports mode 0 because lastBillingMode is -1;
        // further true updates only tick, and a later false reports mode 1. onTimeTick runs on
        // every update.
        billingMode = isFree ? 0 : 1;
        if (lastBillingMode == -1 || billingMode != lastBillingMode) {
            onBillingModeChanged(billingMode);
            lastBillingMode = billingMode;
        }
        onTimeTick(elapsedSeconds);
    }

    protected void onBillingModeChanged(int isFree) {

    }

    /**
     * Example: 3725 seconds gives hours 1, minutes 2, seconds 5, so "01:02:05"; 125 seconds has
     * hours "00" and gives "02:05".
     */
    protected String formatDuration(int seconds) {
        if (timeFormat == null) {
            timeFormat = new DecimalFormat("00");
        }
        String hourString = timeFormat.format(seconds / 3600);
        String minuteString = timeFormat.format(seconds % 3600 / 60);
        String secondString = timeFormat.format(seconds % 60);
        if (hourString.equals("00")) {
            return minuteString + ":" + secondString;
        } else {
            return hourString + ":" + minuteString + ":" + secondString;
        }
    }

    protected String getFreeTimeText(int seconds) {
        // Appends the raw seconds and "s" to the localized free-time label, so 30 gives the label
        // followed by "30s".
        return getString(com.quadario.chatlive.libvideocall.R.string.videocall_free) + seconds + "s";
    }

    @Override
    public void finish() {
        // Resources are released in this order before the activity closes; the state is kept when
        // the call is to stay alive.
        if (!keepCallAlive) {
            callState = STATE_IDLE;
        }
        releaseFloatWindow();
        releaseCallHelper();
        stopTimers();
        super.finish();
    }

    /**
     * 禁用返回键（按键返回不起作用）
     */
    @Override
    public void onBackPressed() {
        //不调用父类的方法
    }

    @Override
    protected void onDestroy() {
        // Queued callbacks and all seven CallManager observers are removed before the call is
        // ended, so no callback reaches a destroyed screen.
        handler.removeCallbacksAndMessages(null);
        CallManager.getInstance().cancelCallback.removeObserver(hangUpObserver);
        CallManager.getInstance().enterSuccessCallback.removeObserver(enterSuccessObserver);
        CallManager.getInstance().agreeCallback.removeObserver(agreeObserver);
        CallManager.getInstance().enterFailCallback.removeObserver(finishObserver);
        CallManager.getInstance().payCallback.removeObserver(payObserver);
        CallManager.getInstance().quitCallback.removeObserver(quitObserver);
        CallManager.getInstance().rejectCallback.removeObserver(rejectObserver);
        if (!keepCallAlive) {
            CallManager.getInstance().endCall();
        }
        super.onDestroy();
    }

    /**
     * 使屏幕保持为窗口。
     */
    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 使屏幕在超时后关闭
     */
    protected void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Holds the activity only weakly; handleMessage defers to Handler, and this class posts its
     * work as Runnables.
     */
    public static class ActivityHandler extends Handler {
        private WeakReference<AppCompatActivity> activityRef;

        public ActivityHandler(AppCompatActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public VideoCallViewModel createVideoCallViewModel() {
        // ViewModelProviders scopes the model to this activity, so calls within its lifetime
        // return the same instance.
        return ViewModelProviders.of(this).get(VideoCallViewModel.class);
    }

    public LiteInfoViewModel createLiteInfoViewModel() {
        return ViewModelProviders.of(this).get(LiteInfoViewModel.class);
    }

    @DrawableRes
    protected int getDefaultAvatarRes(String gender) {
        // Gender "1" gets the male default icon; any other value, including null, gets the female
        // one.
        return "1".equals(gender) ? com.quadario.chatlive.libvideocall.R.drawable.default_icon_man
                : com.quadario.chatlive.libvideocall.R.drawable.default_icon_woman;
    }
}
