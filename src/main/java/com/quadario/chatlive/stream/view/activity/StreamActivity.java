/*
 * Runs the host's side of a live broadcast. It builds a camera pusher view, applies the stored
 * stream and beauty settings once camera and microphone permissions are granted, and ties the
 * stream, IM, PK, party and guard view models to the screen. onCreate sets up the view models
 * first, then the views (which create the pusher view), then binds and configures the stream
 * before subscribing to events, so the pusher exists before any view model touches it. Stream,
 * room and socket events arrive through observers that open dialogs, play gifts or switch the room
 * to party mode. Lifecycle callbacks pause and resume pushing, and finish and onDestroy share one
 * guarded release step that also detaches the socket room observers added by hand.
 */
package com.quadario.chatlive.stream.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.BaseStreamView;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.view.layout.RoomMessageLayout;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.WarnRoomHostNotice;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.stream.HostInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.party.view.dialog.PartyToolsDialog;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.view.PKLayoutController;
import com.quadario.chatlive.pk.view.PKMatchLayout;
import com.quadario.chatlive.pk.viewmodel.PKViewModel;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.dialog.BeautySettingDialog;
import com.quadario.chatlive.stream.view.layout.EnterGifLayout;
import com.quadario.chatlive.stream.view.layout.InteractionLayout;
import com.quadario.chatlive.stream.view.layout.ReadyProvider;
import com.quadario.chatlive.stream.view.layout.StreamPreviewLayout;
import com.quadario.chatlive.stream.viewmodel.ControllerViewModel;
import com.quadario.chatlive.stream.viewmodel.StreamViewModel;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ScreenCaptureHelper;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.wish.activity.WishCreateActivity;
import com.quadario.libalistreamer.AliStreamView;
import com.quadario.libblstreamer.BLStreamView;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libdd.UmengStatistics;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.animator.GiftAnimatorData;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libgift.view.layout.GiftBannerLayout;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicBoolean;

public class StreamActivity extends BaseLiveStreamActivity {

    /**
     * Request code for the app-details settings screen; when that screen returns, onActivityResult
     * runs the permission check again.
     */
    public static final int SETTINGS_REQUEST_CODE = 16061;
    /**
     * Request code for the screen-capture consent flow; onActivityResult forwards only this code
     * to the capture helper.
     */
    public static final int IMAGE_REQUEST_CODE = 16070;

    private final String tag = "StreamActivity";

    /**
     * Holds the subscription made when permissions are requested in requestPermissionsAndStart.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    private FrameLayout streamContainer;
    private StreamPreviewLayout previewLayout;
    private ImageView closeMasterPlayView;
    private StreamViewModel streamViewModel;
    private ControllerViewModel controllerViewModel;
    private IMViewModel imViewModel;
    private PKViewModel pkViewModel;
    private OpenGuardViewModel openGuardViewModel;
    private View controllerView;
    /**
     * Set while a delayed stream restart is pending, so calls to switchStream in that window are
     * ignored; it is cleared right after startStream runs.
     */
    private AtomicBoolean switchingStream = new AtomicBoolean(false);

    private GiftPlayView giftPlayView;

    private EnterGifLayout enterGifLayout;
    private RoomMessageLayout roomMessageLayout;
    private InteractionLayout interactionLayout;
    private View measuredView;
    private PKMatchLayout pkMatchLayout;

    private RxPermissions rxPermissions;
    private PKLayoutController pkHelper;
    private BaseStreamView streamView;
    /**
     * Layouts that can veto the back key: onBackPressed swallows back while any of them reports
     * ready. The list is cleared on release.
     */
    private List<ReadyProvider> interactionLayouts = new ArrayList<>();
    private PartyLiveViewModel partyLiveViewModel;
    private View sendMessageLayout;
    private GiftBannerLayout giftBannerLayout;
    private View networkErrorView;
    private com.zhihu.matisse.AppAlertDialog streamErrorDialog;
    private ScreenCaptureHelper screenCaptureHelper;

    /**
     * True only when the stored streamer switch is exactly "st".
     */
    private boolean isStStreamer = true;
    /**
     * Chooses the restart path in switchStream and decides whether resetStream tears the view
     * down. It is true only when the stored switch is "st" and the remote config enables the BL
     * streamer for PK.
     */
    private boolean useBlStreamer = true;

    /**
     * Shared by several view models whose toast events carry a string resource id; the id is
     * turned into text with getString.
     */
    private Observer<Integer> toastResObserver = new Observer<Integer>() {
        @Override
        public void onChanged(Integer res) {
            ToastUtil.show(StreamActivity.this, getString(res));
        }
    };

    private Observer<String> toastMessageObserver = new Observer<String>() {
        @Override
        public void onChanged(String message) {
            ToastUtil.show(StreamActivity.this, message);
        }
    };

    private String streamType;

    /**
     * Last known audience count, kept as text for the end-of-live screen. The socket room count
     * and the host-info refresh both overwrite it, so whichever arrives last wins.
     */
    private String onlineCount = "0";

    /**
     * Broadcast start in epoch seconds, set when streamStarted fires; it stays 0 if the stream
     * never started.
     */
    private long startTime = 0L;

    private Observer<RoomNumber> roomNumberObserver = new Observer<RoomNumber>() {
        @Override
        public void onChanged(RoomNumber roomNumber) {
            onlineCount = roomNumber.number;
        }
    };

    /**
     * Runs the delayed restart steps on the main thread; releaseResources drops all of its pending
     * callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Plays a full-screen animation only for gifts the config knows that are flagged super ("1")
     * or have a special effect; every other gift is ignored here. The banner follows the
     * animation: it is shown on start and hidden on end.
     */
    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift roomGift) {
            GiftListModel.DataBean item = DataBus.getInstance().getConfigManager().getGift(roomGift.giftid);
            if (item != null) {
                if (item.supergift.equals("1") || GiftDataHelper.hasSpecialEffect(roomGift.giftid)) {
                    if (giftPlayView != null) {
                        giftPlayView.play(roomGift, 3, new GiftAnimationListener() {
                            @Override
                            public void onEnd(String s) {
                                hideGiftBanner();
                            }

                            @Override
                            public void onStart(GiftAnimatorData data) {
                                showGiftBanner(data.gift);
                            }
                        });
                    }
                }
            }
        }
    };

    /**
     * Looks the banner up on first use, so initViews does not need to bind it.
     */
    private void showGiftBanner(RoomGift roomGift) {
        if (giftBannerLayout == null) {
            giftBannerLayout = findViewById(R.id.giftBannerLayout);
        }
        giftBannerLayout.setData(roomGift);
        giftBannerLayout.setVisibility(View.VISIBLE);
    }

    private void hideGiftBanner() {
        if (giftBannerLayout != null) {
            giftBannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 	被封禁
     */
    Observer<String> forbidRoomObserver = new Observer<String>() {
        @Override
        public void onChanged(String s) {
            // A ban is handled like a remote close: pushing stops and the host can only leave.
            showStreamEndedDialog();
        }
    };

    /**
     * Stops the pusher view before the dialog appears, so nothing is sent while it is up. OK is
     * the only button and it finishes the activity. The method returns early while finishing, so
     * no dialog is attached to a dying window. In party mode streamView is null and only the
     * dialog appears.
     */
    private void showStreamEndedDialog() {
        if (isFinishing()) {
            return;
        }
        if (null != streamView) {
            streamView.stop();
        }
        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(StreamActivity.this);
        builder.setTitle(R.string.dialog_forbid_room_title);
        builder.setMessage(R.string.dialog_forbid_room_content);
        builder.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StreamActivity.this.finish();
            }
        });
        builder.create().show();
    }


    /**
     * 	警告
     */
    Observer<WarnRoomHostNotice> warnNoticeObserver = new Observer<WarnRoomHostNotice>() {
        @Override
        public void onChanged(WarnRoomHostNotice warnNotice) {
            showWarnDialog(warnNotice.content);
        }
    };

    /**
     * Informational only: dismissing the dialog leaves the broadcast running.
     */
    private void showWarnDialog(String content) {
        if (isFinishing()) {
            return;
        }
        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(StreamActivity.this);
        builder.setTitle(R.string.dialog_warn_room_title);
        builder.setMessage(content);
        builder.setNegativeButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Keeps the screen on; called from onResume.
     */
    protected void registerMessageHandler() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Clears the keep-screen-on flag; called from stopStreaming in onStop, so the screen may sleep
     * while the activity is hidden.
     */
    protected void registerGiftHandler() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passed on to the preview layout in initViews.
        streamType = getIntent().getStringExtra("streamType");

        String s = StorageManager.getInstance().getString(StorageKey.SWITCH_STREAMER);
        isStStreamer = "st".equals(s);
        useBlStreamer = isStStreamer && DataBus.getInstance().getConfigManager().getConfig().isEnableBlStreamerPk();

        // The host's own uid serves as the room id; the event bus, guard and wish-page calls read
        // it back through getRoomId.
        setRoomId(DataBus.getInstance().getUid());
        setContentView(R.layout.pl_stream_activity_stream);

        // Order matters. initViews creates streamView, which bindStreamData and the config applied
        // in requestPermissionsAndStart both use. Observers are attached only after that.
        initViewModels();
        initViews();
        bindStreamData();
        requestPermissionsAndStart();
        observeViewModels();

        pkHelper = new PKLayoutController(this);
        pkHelper.init(savedInstanceState);

        // Starts the PK manager held in the inherited params; releaseResources stops it.
        params.pkManager.start();
    }

    private void initViewModels() {
        streamViewModel = LiveViewModels.getViewModel(this, StreamViewModel.class);
        controllerViewModel = LiveViewModels.getViewModel(this, ControllerViewModel.class);
        imViewModel = LiveViewModels.getViewModel(this, IMViewModel.class);
        pkViewModel = LiveViewModels.getViewModel(this, PKViewModel.class);
        partyLiveViewModel = LiveViewModels.getViewModel(this, PartyLiveViewModel.class);
        openGuardViewModel = LiveViewModels.getViewModel(this, OpenGuardViewModel.class);

        // Tells PK which pusher family is in use before any PK work starts.
        pkViewModel.setUseBlStreamer(this.useBlStreamer);
    }

    /**
     * Must run after initViews, because it registers the PK view model as the texture listener on
     * streamView. FPS, bitrate and resolution are passed on exactly as stored, with no range
     * checks here.
     */
    private void applyStreamConfig() {
        streamViewModel.prepareStream();
        streamViewModel.setFps(StorageManager.getInstance().getInt(StorageKey.STREAM_FPS));
        streamViewModel.setBitrate(StorageManager.getInstance().getInt(StorageKey.STREAM_BITRATE));
        streamViewModel.setResolution(StorageManager.getInstance().getInt(StorageKey.STREAM_WIDTH), StorageManager.getInstance().getInt(StorageKey.STREAM_HEIGHT));
        streamView.setStreamTextureListener(pkViewModel);
    }

    private void applyBeautyConfig() {
        // Stored beauty values are integers scaled by 100, so a stored 50 becomes 0.5f. The eye
        // and face-shape levels are forced to 0 whatever is in storage.
        streamViewModel.setWhiteLevel(StorageManager.getInstance().getInt(StorageKey.BEAUTY_WHITE) / 100f);
        streamViewModel.setRedLevel(StorageManager.getInstance().getInt(StorageKey.BEAUTY_RED) / 100f);
        streamViewModel.setSmoothLevel(StorageManager.getInstance().getInt(StorageKey.BEAUTY_SMOOTH) / 100f);

        streamViewModel.setBigEyeLevel(0f);
        streamViewModel.setThinFaceLevel(0f);
        streamViewModel.setShortFaceLevel(0f);

        streamViewModel.setFilterPosition(StorageManager.getInstance().getInt(StorageKey.FILTER_POSITION));
    }

    private void bindStreamData() {
        // Skipped when no pusher view exists, for example after party mode has cleared it.
        if (null != streamView) {
            streamViewModel.log("oStreamBindData");
            streamViewModel.bindStreamView(streamView);
        }
    }

    private void observeViewModels() {
        // Starts the host-info load and its periodic refresh; the results reach onlineCount
        // through the getHostInfo observer below.
        controllerViewModel.loadHostInfo();
        controllerViewModel.startRefresh();

        imViewModel.loadSystemMessages(DataBus.getInstance().getUid(), "host");

        streamViewModel.toastRes.observeEvent(this, toastResObserver);
        pkViewModel.toastRes.observeEvent(this, toastResObserver);
        controllerViewModel.toastMessage.observeEvent(this, toastMessageObserver);
        imViewModel.errorMessage.observeEvent(this, toastMessageObserver);
        imViewModel.toastMessage.observeEvent(this, toastResObserver);

        controllerViewModel.controllerVisible.observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean visible) {
                controllerView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });

        // Runs once the push is live: it joins the IM group, loads the user and registers the
        // room's event bus. For a party room it then replaces the pusher with a party RTC session
        // on the channel taken from the live result. Clearing streamView makes the later null
        // checks in the stream-ended dialog, bindStreamData and the permission callback skip the
        // removed view.
        streamViewModel.streamStarted.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void v) {
                imViewModel.joinGroupDelayed();
                imViewModel.loadUserInfo();
                imViewModel.getEventBus().register(getRoomId());
                startTime = System.currentTimeMillis() / 1000;

                if (imViewModel.getAnchorId().equals("party")) {
                    findViewById(R.id.iv_type_flag).setBackgroundResource(R.drawable.bg_live_party);
                    streamContainer.removeAllViews();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            partyLiveViewModel.init(2, null, null, StreamActivity.this);
                            partyLiveViewModel.engine.setAppId(AppInfoUtil.getAgoraAppId());
                            partyLiveViewModel.engine.joinChannel(streamViewModel.liveResult.get().data.channelid, DataBus.getInstance().getUid());
                        }
                    });
                    streamView = null;
                }
            }
        });

        //推流请求结束
        controllerViewModel.endLiveEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void o) {
                // The close button fires this event once the preview is hidden; the dialog decides
                // whether the host leaves.
                showEndLiveDialog();
            }
        });

        controllerViewModel.getHostInfo().observe(this, new Observer<HostInfo>() {
            @Override
            public void onChanged(HostInfo hostInfo) {
                // Null host info is skipped, so an earlier count survives.
                if (hostInfo != null) {
                    onlineCount = String.valueOf(hostInfo.getOnline());
                }
            }
        });

        controllerViewModel.getShowBeautyEvent().observeEvent(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean show) {
                // Only a true value opens the beauty settings sheet; false is ignored.
                if (show) {
                    new BeautySettingDialog.BeautySettingDialogBuilder(StreamActivity.this).create()
                            .show(getSupportFragmentManager(), "show");
                }
            }
        });

        // The party host's more button: the stream tools for the host's own place in the party.
        partyLiveViewModel.hostMoreEvent.observeEvent(this, v -> {
            // Reads the host's own party member entry when the button is clicked, so the tools
            // reflect the current party state.
            PartyToolsDialog tools = new PartyToolsDialog(this);
            tools.setMember(partyLiveViewModel.getSelfMember(), true);
            tools.show();
        });

        imViewModel.pendingMessage.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(final String message) {
                // The incoming text is captured here and passed to controllerViewModel.confirm
                // only when OK is pressed; cancelling with a touch outside or back drops it.
                com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(StreamActivity.this);
                builder.setMessage(R.string.tran);
                builder.setCanceledOnTouchOutside(true);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        controllerViewModel.confirm(message);
                        dialog.dismiss();
                    }
                });
                com.zhihu.matisse.AppAlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(true);
                alertDialog.show();
            }
        });

        controllerViewModel.noticeEvent.observeSticky(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {

            }
        });

        //推流失败
        streamViewModel.streamFail.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String url) {
                // The error dialog is cached and not stacked, so repeated failures show a single
                // dialog.
                showStreamErrorDialog();
                // Each failure is counted once for statistics; the URL is reported only when the
                // event carries a non-empty one.
                HashMap<String, String> map = new HashMap<>();
                map.put("streamFail", "1");
                UmengStatistics.getInstance().onEventAndUid(StreamActivity.this, "livePushPage", map);
                if (!TextUtils.isEmpty(url)) {
                    Map<String, String> extra = new HashMap<>();
                    extra.put("url", url);
                    StatisticsReporter.getInstance().reportStreamError(extra);
                }
            }
        });

        //远端关播
        streamViewModel.remoteClose.observeSticky(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                showStreamEndedDialog();
            }
        });

        streamViewModel.captureCoverEvent.observeEvent(this, new Observer<Void>() {
            @Override
            public void onChanged(Void aVoid) {
                // The stream view model requests the cover; captureCover's listener posts the
                // saved path back on coverPath.
                captureCover();
            }
        });

        streamViewModel.getRoomState().tempAction.observeSticky(this, new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo roomTempActionInfo) {
                // 还没有心愿时打开创建心愿页
                if (roomTempActionInfo.data.giftWish.items.size() == 0) {
                    WishCreateActivity.Companion.start(StreamActivity.this, getRoomId());
                }
            }
        });

        // Binds the guard view model to the host's room id set in onCreate.
        openGuardViewModel.bindRoom(getRoomId());

        // These four observers are added directly to the socket room state rather than tied to the
        // lifecycle, so releaseResources must remove each one under the same room id.
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).roomNumber.addObserver(roomNumberObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).roomGift.addObserver(giftObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).forbidRoom.addObserver(forbidRoomObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).warnRoomHost.addObserver(warnNoticeObserver);
    }

    private void captureCover() {
        // Works only on Lollipop and newer; on older versions the request is dropped. The helper
        // is built once and reused. Its consent result returns through onActivityResult with
        // IMAGE_REQUEST_CODE, and the saved image path is posted to coverPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (screenCaptureHelper == null) {
                screenCaptureHelper = new ScreenCaptureHelper.Builder(getApplication())
                        .build(IMAGE_REQUEST_CODE);
                screenCaptureHelper.setOnCaptureListener(new ScreenCaptureHelper.OnCaptureListener() {
                    @Override
                    public void onCaptured(Bitmap bitmap, String imagePath) {
                        streamViewModel.coverPath.post(imagePath);
                    }
                });
            }
            screenCaptureHelper.capture(StreamActivity.this);
        }
    }

    private void showStreamErrorDialog() {
        // Returns early while finishing or while the cached dialog is showing. Retry restarts the
        // live from the preview layout with the current anchor id; quit stops pushing and
        // finishes.
        if (isFinishing()) {
            return;
        }
        if (streamErrorDialog != null && streamErrorDialog.isShowing()) {
            return;
        }
        if (streamErrorDialog == null) {
            com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(StreamActivity.this);
            builder.setMessage(getString(R.string.dialog_stream_message));
            builder.setNegativeButton(R.string.dialog_stream_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    streamViewModel.log("showErrorDialog retury");
                    previewLayout.startLive(imViewModel.getAnchorId());
                }
            });
            builder.setPositiveButton(getString(R.string.permission_quit), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (streamViewModel != null) {
                        streamViewModel.stopStream();
                    }
                    StreamActivity.this.finish();
                    dialog.dismiss();
                }
            });
            streamErrorDialog = builder.create();
            // Back-key events with a repeat count of 0 are consumed, so back cannot dismiss the
            // dialog; the host has to choose retry or quit.
            streamErrorDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
        streamErrorDialog.show();
    }

    private void initViews() {
        giftPlayView = findViewById(R.id.animation_container);
        streamContainer = findViewById(R.id.stream_container);
        previewLayout = findViewById(R.id.ll_preview);
        previewLayout.setStreamTypeData(streamType);
        controllerView = findViewById(R.id.ll_controllerview);
        closeMasterPlayView = findViewById(R.id.iv_close_master_play);
        enterGifLayout = findViewById(R.id.ll_high_level_in_room);
        interactionLayout = findViewById(R.id.rl_interaction);
        measuredView = findViewById(R.id.view_measured);
        pkMatchLayout = findViewById(R.id.rl_pk_layout);
        sendMessageLayout = findViewById(R.id.layout_send_message);

        // The only ReadyProvider registered here, so back handling consults just this layout.
        interactionLayouts.add(interactionLayout);


        // Waits for the first layout pass so measuredView has real dimensions, then removes itself
        // so the size is passed only once; returning true lets that frame draw.
        measuredView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredView.getViewTreeObserver().removeOnPreDrawListener(this);

                interactionLayout.setFixSize(measuredView.getWidth(), measuredView.getHeight());

                return true;
            }
        });

        closeMasterPlayView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // While the preview is visible the host has not gone live yet, so closing logs the
                // click and backs out. Once live, the end-live event opens the confirmation
                // dialog.
                if (previewLayout.getVisibility() == View.VISIBLE) {
                    UmengStatistics.getInstance().onEventAndUid(StreamActivity.this, "livePendPageCloseBtnClick", null);
                    FirebaseStatistics.onEvent("livePendPageCloseBtnClick");
                    onBackPressed();
                } else {
                    controllerViewModel.endLiveEvent.call();
                }

            }
        });
        // Creates the pusher view, which bindStreamData in onCreate needs.
        initStreamView();
        roomMessageLayout = (RoomMessageLayout) findViewById(R.id.room_message_layout);
        enterGifLayout.setGiftViews(giftPlayView, (EnterRoomForegroundView) findViewById(R.id.enterroom_foreground_view));
        networkErrorView = findViewById(R.id.fl_network_error);
        // Shows the network error overlay whenever the socket is disconnected and hides it on
        // reconnect; the error code "-2" also logs a push-page failure event.
        IMSocketBase.getInstance().connectionState.observe(this, new Observer<IMSocketBase.ConnectionState>() {
            @Override
            public void onChanged(IMSocketBase.ConnectionState connectionState) {
                networkErrorView.setVisibility(connectionState.connected ? View.GONE : View.VISIBLE);
                if ("-2".equals(connectionState.errorCode)) {
                    FirebaseStatistics.onEventPair("livePushPageFail", new Pair<String, String>("failReason", "2"));
                }
            }
        });
        // Sends the preview layout's start callback through onBackPressed, so the same back-key
        // consumers get the first chance to handle it.
        previewLayout.setStartLiveListener(()->{
            onBackPressed();
        });
    }

    /**
     * Title and message depend on room type and PK state. Party rooms get the disband title. A PK
     * in progress overrides the message for both room types; otherwise party and normal rooms each
     * get their own text. Confirming opens the summary screen, stops pushing and finishes.
     */
    public void showEndLiveDialog() {
        com.zhihu.matisse.AppAlertDialog.Builder dialog = new com.zhihu.matisse.AppAlertDialog.Builder(this);
        if (imViewModel.getAnchorId().equals("party")) {
            dialog.setTitle(R.string.disbanded_live_room_desc);
        } else {
            dialog.setTitle(R.string.dialog_note);
        }
        if (pkViewModel.isPking()) {
            dialog.setMessage(R.string.pk_match_home_exit_message);
        } else {
            if (imViewModel.getAnchorId().equals("party")) {
                dialog.setMessage(R.string.party_room_dissolve_desc);
            } else {
                dialog.setMessage(R.string.host_play_end_live_tip);
            }
        }
        dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(imViewModel.getAnchorId().equals("party") ? R.string.dissolve_desc : R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                HostInfo hostInfo = controllerViewModel.getHostInfo().getValue();
                long currentTime = System.currentTimeMillis();
                long streamTime = streamViewModel.getStartTime();
                // The elapsed milliseconds are formatted as a time of day in GMT, which prints
                // them as a duration: 3,725,000 ms prints as 01:02:05. The HH field wraps after 24
                // hours.
                long showStreamTime = currentTime - streamTime;
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                String showTime = simpleDateFormat.format(showStreamTime);
                // startTime is in seconds, while the shown duration comes from the view model's
                // own start time.
                StreamEndActivity.start(StreamActivity.this, showTime, hostInfo.getAvatar(), hostInfo.getNick(), hostInfo.getUid(), String.valueOf(hostInfo.getGender())
                        , onlineCount, startTime, streamViewModel.getLiveId());
                if (streamViewModel != null) {
                    streamViewModel.stopStream();
                }
                StreamActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.create().show();
    }

    private void initStreamView() {
        String s = StorageManager.getInstance().getString(StorageKey.SWITCH_STREAMER);
        // On Android 10 (Q) and newer the stored choice is replaced by "st", so those devices get
        // BLStreamView. Elsewhere "st" gives BLStreamView, and "ali" or any other value gives
        // AliStreamView. Each call adds a new view to the container; restartStreamAli relies on
        // this after resetStream has emptied it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //这里强制用bl
            s = "st";
        }

        if (s.equals("st")) {
            streamView = new BLStreamView(this, measuredView, DataBus.getInstance().getConfigManager().getConfig().is_streamer_st_beauty_enable());
        } else if (s.equals("ali")) {
            streamView = new AliStreamView(this, measuredView);
        } else {
            streamView = new AliStreamView(this, measuredView);
        }
        streamContainer.addView(streamView);
    }

    /**
     * 重置推流
     */
    public void resetStream() {
        // Always stops the stream. For the non-BL pusher it also pauses, releases and removes the
        // view so that restartStreamAli can build a fresh one; the BL pusher keeps its view and
        // restarts in place.
        streamViewModel.stopStream();
        if (!useBlStreamer) {
            streamViewModel.pauseStream(true);
            streamViewModel.releaseStream();
            streamContainer.removeAllViews();
        }
    }

    /**
     * 切换推流
     */
    public void switchStream() {
        // The path follows useBlStreamer, which is fixed once in onCreate.
        if(useBlStreamer){
            restartStreamSt();
        }else {
            restartStreamAli();
        }
    }

    private void restartStreamSt() {
        // Keeps the BL view and only restarts pushing. startStream is deferred through two nested
        // 1 ms posts, so it runs after the messages already queued on the main looper.
        if (switchingStream.get()) {
            return;
        }

        switchingStream.set(true);
        mainHandler.postDelayed(() -> {
            mainHandler.postDelayed(() -> {
                streamViewModel.startStream();
                switchingStream.set(false);
            }, 1);
        }, 1);
    }

    /**
     * 重建推流视图后再重新推流
     */
    private void restartStreamAli() {
        // Rebuilds and rebinds the pusher view at once, then prepares after 800 ms and starts 500
        // ms later, so startStream runs about 1.3 s after the call.
        if (switchingStream.get()) {
            return;
        }
        switchingStream.set(true);
        initStreamView();
        bindStreamData();
        mainHandler.postDelayed(() -> {
            streamViewModel.prepareStream();
            mainHandler.postDelayed(() -> {
                streamViewModel.startStream();
                switchingStream.set(false);
            }, 500);
        }, 800);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from the stopped state restores the camera preview before onResume resumes
        // pushing.
        streamViewModel.restartPreview();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Pushing resumes only when camera and microphone are both granted. A PK in progress
        // resumes through the PK view model instead of the plain stream.
        if (rxPermissions != null && (rxPermissions.isGranted(Manifest.permission.CAMERA)) && rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)
        ) {
            streamViewModel.log("onResume have permission");
            if (pkViewModel.isPking()) {
                pkViewModel.resumePkStream();
            } else {
                streamViewModel.resumeStream();
            }
        }

        if (giftPlayView != null) {
            giftPlayView.resume();
        }

        if (enterGifLayout != null) {
            enterGifLayout.pauseGift();
        }

        // Paired with stopStreaming, which clears the keep-screen-on flag again in onStop.
        registerMessageHandler();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void stopStreaming() {
        // Pauses the PK stream or the plain stream, stops any screen capture and lets the screen
        // sleep. finishRequested tells pauseStream whether the activity is leaving for good.
        if (pkViewModel.isPking()) {
            pkViewModel.pausePkStream();
        } else {
            streamViewModel.pauseStream(finishRequested);
        }
        if (screenCaptureHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenCaptureHelper.stop();
        }

        registerGiftHandler();
    }

    @Override
    protected void onStop() {
        super.onStop();
        stopStreaming();

        if (giftPlayView != null) {
            giftPlayView.pause();
        }

        if (enterGifLayout != null) {
            enterGifLayout.resumeGift();
        }
    }

    /**
     * Set in finish and read by stopStreaming when onStop later pauses the stream.
     */
    private boolean finishRequested = false;

    @Override
    public void finish() {
        // Release runs here, before super.finish, and onDestroy tries again; the destroyed flag
        // turns the second call into a no-op.
        finishRequested = true;
        hideKeyboard();
        releaseResources();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        releaseResources();
        super.onDestroy();
    }

    /**
     * Guards releaseResources so its body runs once, even though both finish and onDestroy call
     * it.
     */
    private boolean destroyed = false;

    private void releaseResources() {
        if (destroyed) {
            return;
        }
        // Drops pending restart posts so none of them run against released view models.
        mainHandler.removeCallbacksAndMessages(null);
        params.pkManager.stop();
        pkHelper.release();
        if (null != streamViewModel) {
            streamViewModel.releaseStream();
        }
        if (pkViewModel != null) {
            pkViewModel.release();
        }
        if (interactionLayouts != null) {
            interactionLayouts.clear();
        }
        if (screenCaptureHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            screenCaptureHelper.release();
        }
        // Removes the observers added at the end of observeViewModels, using the same room-id
        // lookups.
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).roomNumber.removeObserver(roomNumberObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).roomGift.removeObserver(giftObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).forbidRoom.removeObserver(forbidRoomObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getRoomId()).warnRoomHost.removeObserver(warnNoticeObserver);
        imViewModel.quitGroup();
        // Set only after every step above has run, marking release as done.
        destroyed = true;
    }

    @Override
    public void onBackPressed() {
        // Back is offered in order to the message layout, the PK match layout and then each
        // interaction layout; only when none of them takes it does the default handler run.
        if (isFinishing()) {
            return;
        }
        if (roomMessageLayout.handleBackPressed()) {
            return;
        }
        if (pkMatchLayout != null && pkMatchLayout.handleBackPressed()) {
            return;
        }
        for (ReadyProvider r : interactionLayouts) {
            if (r.isReady()) {
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * If both permissions are already granted, the config is applied directly. Otherwise each
     * result arrives in the consumer. Granted applies the config and starts the preview. Denied
     * with a rationale offers to ask again (calling this method again) or quit. Denied without one
     * offers the app settings screen, whose result calls back in here through onActivityResult.
     */
    private void requestPermissionsAndStart() {
        streamViewModel.log("startWithPermission");

        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }

        if (rxPermissions.isGranted(Manifest.permission.CAMERA) && rxPermissions.isGranted(Manifest.permission.RECORD_AUDIO)) {
            streamViewModel.log("has permissions");
            applyStreamConfig();
            applyBeautyConfig();
        } else {
            streamViewModel.log("not have permissions");

            // requestEach emits one Permission per requested name, so this consumer runs once for
            // the camera and once for the microphone.
            Disposable disposable = rxPermissions.requestEach(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {

                            streamViewModel.log("mPermissionPublishSubject accept");
                            Log.d(tag, permission.toString());
                            com.zhihu.matisse.AppAlertDialog.Builder builder;
                            if (permission.granted) {
                                try {
                                    streamViewModel.log("give permissions");
                                    // These checks only feed the log and do not gate the code
                                    // below; any throw is swallowed, so the config is still
                                    // applied.
                                    int cameraPermission = ContextCompat.checkSelfPermission(StreamActivity.this, Manifest.permission.CAMERA);
                                    int audioPermission = ContextCompat.checkSelfPermission(StreamActivity.this, Manifest.permission.RECORD_AUDIO);
                                    streamViewModel.log("startWithPermission cameraPermission:" + cameraPermission + " audioPermission: " + audioPermission);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                                applyStreamConfig();
                                applyBeautyConfig();
                                if (streamView != null) {
                                    streamView.startPreview();
                                }
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                streamViewModel.log("permissions dialog");

                                builder = new com.zhihu.matisse.AppAlertDialog.Builder(StreamActivity.this);
                                builder.setMessage(getString(R.string.permission_camera_record));
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        streamViewModel.log("cancel permissions");
                                        dialog.dismiss();
                                        StreamActivity.this.finish();
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        streamViewModel.log("allow permissions");
                                        dialog.dismiss();
                                        requestPermissionsAndStart();
                                    }
                                });
                                builder.create().show();
                            } else {

                                streamViewModel.log("not give permissions dialog");
                                builder = new com.zhihu.matisse.AppAlertDialog.Builder(StreamActivity.this);
                                builder.setMessage(getString(R.string.permission_camera_record));
                                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        streamViewModel.log("not give permissions dialog - cancel");
                                        dialog.dismiss();
                                        StreamActivity.this.finish();
                                    }
                                });
                                builder.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        streamViewModel.log("not give permissions dialog - allow");
                                        dialog.dismiss();
                                        // Opens this app's details page in system settings;
                                        // returning from it arrives in onActivityResult with
                                        // SETTINGS_REQUEST_CODE.
                                        Intent intent = new Intent(
                                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                        intent.setData(Uri.parse("package:"
                                                + getPackageName()));
                                        startActivityForResult(intent, SETTINGS_REQUEST_CODE);
                                    }
                                });
                                builder.create().show();
                            }
                        }
                    });

            compositeDisposable.add(disposable);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case IMAGE_REQUEST_CODE:
                if (screenCaptureHelper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    screenCaptureHelper.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case SETTINGS_REQUEST_CODE:
                streamViewModel.log("onActivityResult startWithPermission");
                requestPermissionsAndStart();
                break;
            default:
                // Any code other than the capture and settings codes is passed on to the
                // controller view model.
                controllerViewModel.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    public void hideKeyboard() {
        InputMethodManager service = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView does not create the decor, so when none exists yet nothing is hidden.
        View view = getWindow().peekDecorView();
        if (null != view) {
            service.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
