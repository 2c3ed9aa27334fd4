/*
 * Runs the viewer side of a live room. It reads the room id, push URL and entry source from the
 * launching intent, then gets its view models. Next it binds the views and subscribes observers,
 * and finally starts playback and loads room, follow, user, PK and intimacy data. The order in
 * onCreate matters: bindViews hands the player view to the room view model, and observers touch
 * views found in bindViews. The socket room-state observers are subscribed in bindObservers and
 * removed in onDestroy using the same field instances. Leaving through back, live end or sync
 * events all go through finish, which hides the keyboard first.
 */
package com.quadario.chatlive.live.view.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;

import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.view.activity.BaseLiveStreamActivity;
import com.quadario.chatlive.base.view.dialog.UserCardDialog;
import com.quadario.chatlive.base.view.layout.EnterRoomForegroundView;
import com.quadario.chatlive.base.view.layout.RoomMessageLayout;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.event.IntimacyLevelEvent;
import com.quadario.chatlive.biz2.event.UserCardEvent;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.chatlive.biz2.model.im.IntimacyInfoModel;
import com.quadario.chatlive.biz2.model.im.RoomAddAdmin;
import com.quadario.chatlive.biz2.model.im.RoomForbid;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.im.RoomNumber;
import com.quadario.chatlive.biz2.model.im.RoomRevokeAdmin;
import com.quadario.chatlive.biz2.model.im.RoomStatus;
import com.quadario.chatlive.biz2.model.im.RoomSwitch;
import com.quadario.chatlive.biz2.model.im.RoomUnForbid;
import com.quadario.chatlive.biz2.model.im.pk.RoomTempActionInfo;
import com.quadario.chatlive.biz2.model.im.slot.LuckyBroadcastModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.biz2.model.stream.RoomInfoModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.call.CallBusyChecker;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.guard.viewmodel.OpenGuardViewModel;
import com.quadario.chatlive.live.view.layout.BasePlayerView;
import com.quadario.chatlive.live.view.layout.LiveFixInteractionLayout;
import com.quadario.chatlive.live.view.layout.LiveRightMenuLayout;
import com.quadario.chatlive.live.view.layout.StreamClearLayout;
import com.quadario.chatlive.live.viewmodel.LiveControllerViewModel;
import com.quadario.chatlive.live.viewmodel.LiveRoomViewModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.party.util.PartyUtils;
import com.quadario.chatlive.party.view.dialog.PartyCountdownDialog;
import com.quadario.chatlive.party.viewmodel.PartyLiveViewModel;
import com.quadario.chatlive.pk.view.PKPlayerController;
import com.quadario.chatlive.pk.viewmodel.PkBizViewModel;
import com.quadario.chatlive.slot.SlotController;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.stream.view.layout.EnterGifLayout;
import com.quadario.chatlive.util.NotificationUtils;
import com.quadario.chatlive.util.ScreenCaptureHelper;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.UmengStatistics;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.animator.GiftAnimatorData;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libgift.view.layout.GiftBannerLayout;
import com.quadario.libres.LevelResourceUtil;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class LiveRoomActivity extends BaseLiveStreamActivity {
    private final String logTag = "LiveRoomActivity";

    /**
     * Request code for the app details settings screen, opened when camera or audio permission was
     * denied without a rationale prompt.
     */
    public static final int REQUEST_CODE_SETTINGS = 16061;
    /**
     * Request code given to the ScreenCaptureHelper builder and matched in onActivityResult to
     * route the capture result back to the helper.
     */
    public static final int REQUEST_CODE_SCREENSHOT = 0x3EC6;

    private RelativeLayout controllerLayout;
    /** 左滑的菜单栏 */
    private LiveRightMenuLayout rightMenuLayout;
    private DrawerLayout drawerLayout;
    private GiftPlayView giftPlayView;
    private EnterGifLayout enterGifLayout;
    private LiveControllerViewModel controllerViewModel;
    private IMViewModel imViewModel;
    private LiveRoomViewModel roomViewModel;
    private PartyLiveViewModel partyViewModel;
    private StreamClearLayout clearLayout;
    private ImageView closeMasterButton;
    private TextView roomChatIdView;
    private View measuredView;
    private LiveFixInteractionLayout fixInteractionLayout;
    /**
     * Latest viewer count as text. Room info and socket number updates both set it, and
     * showLiveEnd passes it to the end screen.
     */
    private String viewerNumber;
    private PkBizViewModel pkViewModel;
    private ImageView posterView;
    /**
     * Set from the intent in onCreate and replaced with an empty string unless the stored video
     * quality is "hd", so the initial playback uses it only in that mode.
     */
    private String pushUrl;
    private PKPlayerController pkLayoutHelper;
    private RoomMessageLayout roomMessageLayout;
    private ScreenCaptureHelper screenshotHelper;
    /**
     * Created on first use and reused, so a second user card request while one is showing is
     * ignored instead of stacking cards.
     */
    private UserCardDialog.Builder userCardDialog;
    /**
     * Room id from the intent extra "uid". It also goes to setRoomId, so getRoomId normally
     * returns the same value.
     */
    private String roomUid;
    private String fromSource;

    private BasePlayerView playerView;

    /**
     * Created lazily in requestLivePermissions and kept for the life of the activity, so the
     * permission subscription always uses one requester.
     */
    private com.tbruyelle.rxpermissions2.RxPermissions permissionRequester;
    /**
     * Holds the permission subscription. Disposing it in onDestroy stops permission results from
     * reaching a destroyed activity.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Each item emitted here triggers a new permission request through ensureEachCombined. The
     * item itself is never read.
     */
    private io.reactivex.subjects.PublishSubject<Object> permissionSubject = io.reactivex.subjects.PublishSubject.create();

    private OpenGuardViewModel guardViewModel;

    /**
     * Used only as the item emitted on permissionSubject; its identity and contents play no other
     * role.
     */
    private final Object lock = new Object();
    /**
     * Starts the party stream right away if camera and audio are already granted. Otherwise it
     * asks for camera, audio and both storage permissions as one combined result. The subscription
     * is built only once: on later calls hasObservers is true, so the method just emits again to
     * re-run the request through the existing chain. A granted result starts the stream. A denial
     * with rationale offers to ask again. A denial without rationale offers the settings screen.
     */
    private void requestLivePermissions() {
        if (null == permissionRequester) {
            permissionRequester = new com.tbruyelle.rxpermissions2.RxPermissions(this);
        }
        // Only camera and audio are checked here, although the request below also lists the two
        // storage permissions.
        if (permissionRequester.isGranted(Manifest.permission.CAMERA) && permissionRequester.isGranted(Manifest.permission.RECORD_AUDIO)) {
            partyViewModel.startStream();
        } else {

            // An existing subscriber means the chain below was already set up, so only a new
            // trigger is needed. Subscribing again would give two handlers, each starting the
            // stream or showing a dialog.
            if (permissionSubject.hasObservers()) {
                emitPermissionGranted();
                return;
            }
            compositeDisposable.add(
                    permissionSubject
                            .compose(permissionRequester.ensureEachCombined(
                                    Manifest.permission.CAMERA,
                                    Manifest.permission.RECORD_AUDIO,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            )
                            .subscribe(new io.reactivex.functions.Consumer<com.tbruyelle.rxpermissions2.Permission>() {
                                @Override
                                public void accept(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
                                    Log.d(logTag, permission.toString());
                                    if (permission.granted) {
                                        partyViewModel.startStream();
                                        return;
                                    }
                                    // The system may still show its prompt, so the positive button
                                    // calls requestLivePermissions again. That call reaches the
                                    // early emit path because the subject already has this
                                    // subscriber.
                                    if (permission.shouldShowRequestPermissionRationale) {
                                        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(LiveRoomActivity.this);
                                        builder.setMessage(getString(R.string.permission_camera_record));
                                        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        });

                                        builder.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                                requestLivePermissions();
                                            }
                                        });
                                        builder.create().show();
                                        return;
                                    }
                                    // No rationale is allowed, so a new prompt would not appear;
                                    // the positive button opens the app details settings page for
                                    // this package instead.
                                    com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(LiveRoomActivity.this);
                                    builder.setMessage(getString(R.string.permission_camera_record));
                                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });

                                    builder.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            intent.setData(Uri.parse("package:" + getPackageName()));
                                            startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                                        }
                                    });
                                    builder.create().show();
                                }
                            })
            );
            // Emits after subscribing; a PublishSubject does not replay, so emitting first would
            // be lost and no request would run.
            emitPermissionGranted();
        }
    }

    private void emitPermissionGranted() {
        permissionSubject.onNext(lock);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The room id must be set before the layout and view models are used, because later steps
        // read it through getRoomId.
        super.onCreate(savedInstanceState);
        roomUid = getIntent().getStringExtra("uid");
        setRoomId(roomUid);
        setContentView(R.layout.pl_live_activity_live_room);

        // Started here and stopped in onDestroy, so the check spans exactly the activity's
        // lifetime.
        CallBusyChecker.getInstance().startCheck();

        pushUrl = getIntent().getStringExtra("pushurl");
        fromSource = getIntent().getStringExtra("fromSource");

        // Any stored quality other than "hd" clears the push URL, so startPlayback and
        // switchVideoPath below get an empty string in that case.
        if (!StorageManager.getInstance().get(StorageKey.VIDEO_QUALITY).equals("hd")) {
            pushUrl = "";
        }
        // fromSource was read just above, so the enter events carry it. initViewModels also needs
        // it for setFromSource.
        trackEnterRoom();
        // View models must exist before bindViews, because bindPlayerView passes the player view
        // to roomViewModel.
        initViewModels();
        bindViews();
        // Observers are attached after views are bound, since several handlers write to views
        // found in bindViews.
        bindObservers();

        // Uses getRoomId, which setRoomId filled from the intent at the top of onCreate.
        showRoomChatId(getRoomId());
        initRoomData();

        roomViewModel.startPlayback(pushUrl);
        roomViewModel.switchVideoPath(pushUrl);

        pkLayoutHelper = new PKPlayerController(this);
        // The saved state is passed on so the PK layout can restore itself after a configuration
        // change.
        pkLayoutHelper.init(savedInstanceState);
        params.pkManager.start();
    }

    /**
     * Sends the same room id and source to both analytics services. The Umeng event takes
     * getRoomId and the Firebase event takes the raw intent value roomUid.
     */
    private void trackEnterRoom() {
        HashMap<String , String> map=new HashMap<>();
        map.put("roomID",getRoomId());
        map.put("fromSource",fromSource);
        UmengStatistics.getInstance().onEventAndUid(this,"liveCardClick",map);

        Map<String, String> firebaseParams = new HashMap<>();
        firebaseParams.put("fromSource", fromSource);
        firebaseParams.put("roomID", roomUid);
        FirebaseStatistics.onEventWithParams("enterLiveRoomPage", firebaseParams);
    }

    private void showRoomChatId(String chatId) {
        // The string resource is a format pattern; the chat id fills its placeholder.
        roomChatIdView.setText(String.format(getResources().getString(R.string.master_room_chat_id), chatId));
    }

    /**
     * 播放流
     */
    private void playStream(String url, boolean play) {
        roomViewModel.switchVideoPath(url);
        roomViewModel.updateVideoPath(url, play);
    }

    /**
     * 初始化一些数据
     */
    private void initRoomData() {
        // 发送socket加入房间的请求
        imViewModel.joinGroupDelayed();
        // 查看自己是否跟过
        imViewModel.checkFollow(getRoomId());
        // 获取系统消息
        imViewModel.loadSystemMessages(getRoomId(), "user");
        // 获取主播信息
        controllerViewModel.loadRoomInfo(getRoomId());

        // Passes the entry source, not a room id, despite the setter's name.
        controllerViewModel.setRoomId2(fromSource);
        // 获取用户信息
        imViewModel.loadUserInfo();
        // 获取房间中的PK状态
        pkViewModel.getPkState().loadRoom(getRoomId());
        // Loads intimacy for this room; the result arrives on imViewModel.intimacyInfo and is
        // drawn through uiHandler.
        imViewModel.loadIntimacy(getRoomId());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent for a different room closes this one and starts a fresh activity for that
        // room. An intent for the same room is ignored and playback continues.
        if (intent != null && !intent.getStringExtra("uid").equals(getRoomId())) {
            finish();
            startActivity(intent);
        }
    }

    /**
     * 监听数据变化
     */
    Observer<String> toastObserver=new Observer<String>() {
        @Override
        public void onChanged(String s) {
            showToast(s);
        }

        public void showToast(String s){
            ToastUtil.show(LiveRoomActivity.this,s);
        }
    };
    /**
     * Receives string resource ids rather than text and resolves them with getString before
     * showing the toast.
     */
    Observer<Integer> toastResObserver=new Observer<Integer>() {
        @Override
        public void onChanged(Integer s){
            showToastRes(s);
        }

        public void showToastRes(Integer res) {
            ToastUtil.show(LiveRoomActivity.this,getString(res));
        }
    };

    Observer<RoomStatus> roomStatusObserver=new Observer<RoomStatus>() {
        @Override
        public void onChanged(RoomStatus s) {
            onRoomStatus(s);
        }

        // Status "0" ends the live session and leaves the room. Status "1" reloads room info,
        // which restarts the stream with the current pull address through the room info observer.
        // Any other value is ignored.
        public void onRoomStatus(RoomStatus roomStatus) {
            if ("0".equals(roomStatus.playstatus)) {
                showLiveEnd();
            } else if ("1".equals(roomStatus.playstatus)) {
                controllerViewModel.loadRoomInfo(getRoomId());
            }
        }
    };

    private GiftBannerLayout giftBannerLayout;
    /**
     * The banner view is looked up on the first gift and cached, so rooms without super gifts
     * never resolve it.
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
    Observer<RoomGift> giftObserver=new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift s) {
            onGift(s);
        }
        // Only gifts whose configured entry has supergift "1" are animated. Gifts missing from the
        // configuration, or normal gifts, produce nothing here. The banner appears when the
        // animation starts and hides when it ends, so it lasts as long as the animation.
        public void onGift(RoomGift gift) {
            GiftListModel.DataBean findGift = DataBus.getInstance().getConfigManager().getGift(gift.giftid);
            if (findGift != null && findGift.supergift.equals("1")) {
                giftPlayView.play(gift, 3, new GiftAnimationListener() {
                    @Override
                    public void onStart(GiftAnimatorData data) {
                        showGiftBanner(data.gift);
                    }

                    @Override
                    public void onEnd(String giftId) {
                        hideGiftBanner();
                    }
                });

            }
        }
    };

    Observer<RoomSwitch> switchObserver=new Observer<RoomSwitch>() {
        @Override
        public void onChanged(RoomSwitch s) {
            onSwitch(s);
        }

        // Any switch value other than "1" triggers a room info reload, which refreshes the stream
        // address and viewer count.
        public void onSwitch(RoomSwitch rs) {
            if (!"1".equals(rs.mSwitch)) {
                controllerViewModel.loadRoomInfo(getRoomId());
            }
        }
    };

    Observer<RoomForbid> forbidObserver=new Observer<RoomForbid>() {
        @Override
        public void onChanged(RoomForbid s) {
            onForbid(s);
        }

        // Only the user who issued the ban sees the toast, since the sender uid must match the
        // current user's uid.
        public void onForbid(RoomForbid roomForbid) {
            if (DataBus.getInstance().getUid().equals(roomForbid.from.uid)) {
                ToastUtil.show(LiveRoomActivity.this,getString(R.string.manager_live_banned_success));
            }
        }
    };

    Observer<RoomUnForbid> unForbidObserver=new Observer<RoomUnForbid>() {
        @Override
        public void onChanged(RoomUnForbid s) {
            onUnForbid(s);
        }

        // As with bans, the toast shows only when the current user is the sender of the unban.
        public void onUnForbid(RoomUnForbid roomUnForbid) {
            if (DataBus.getInstance().getUid().equals(roomUnForbid.from.uid)) {
                ToastUtil.show(LiveRoomActivity.this,getString(R.string.manager_live_banned_fail));
            }
        }
    };

    Observer<RoomAddAdmin> addAdminObserver=new Observer<RoomAddAdmin>() {
        @Override
        public void onChanged(RoomAddAdmin s) {
            onAddAdmin(s);
        }

        // Shows the admin-added toast only on the device of the user who granted admin rights.
        public void onAddAdmin(RoomAddAdmin roomAddAdmin) {
            if (DataBus.getInstance().getUid().equals(roomAddAdmin.from.uid)) {
                ToastUtil.show(LiveRoomActivity.this,getString(R.string.manager_channel_manager_setting_success));
            }
        }
    };

    Observer<RoomRevokeAdmin> revokeAdminObserver=new Observer<RoomRevokeAdmin>() {
        @Override
        public void onChanged(RoomRevokeAdmin s) {
            onRevokeAdmin(s);
        }

        // Shows the admin-revoked toast only on the device of the user who revoked the rights.
        public void onRevokeAdmin(RoomRevokeAdmin roomRevokeAdmin) {
            if (DataBus.getInstance().getUid().equals(roomRevokeAdmin.from.uid)) {
                ToastUtil.show(LiveRoomActivity.this,getString(R.string.manager_channel_manager_setting_fail));
            }
        }
    };

    Observer<RoomNumber> roomNumberObserver=new Observer<RoomNumber>() {
        @Override
        public void onChanged(RoomNumber s) {
            onRoomNumber(s);
        }

        // Only the stored count changes. Nothing on screen is redrawn here; the value is read when
        // the end screen is opened.
        public void onRoomNumber(RoomNumber roomNumber) {
            viewerNumber = roomNumber.number;
        }
    };

    private SlotController slotController;
    private View networkErrorView;

    /**
     * Attaches every observer the room needs. Lifecycle-bound ones use this activity as owner. The
     * socket room-state ones are subscribed by hand and must be removed in onDestroy.
     */
    private void bindObservers() {
        // The entry time is set here and used both by the three-minute exit prompt in
        // onBackPressed and by the watch duration in onDestroy.
        enterTimeMillis = System.currentTimeMillis();
        controllerViewModel.errorMessage.observeEvent(this, toastObserver);
        imViewModel.errorMessage.observeEvent(this, toastObserver);

        imViewModel.toastMessage.observeEvent(this, toastResObserver);

        imViewModel.pendingMessage.observeEvent(this, new Observer() {

            @Override
            public void onChanged(Object o) {
                showConfirmDialog((String) o);
            }

            // Shows a dismissable dialog; only the OK button sends the pending content to
            // translate.
            public void showConfirmDialog(final String content) {
                com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(LiveRoomActivity.this);
                builder.setMessage(R.string.tran);
                builder.setCanceledOnTouchOutside(true);
                builder.setCancelable(true);
                builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        controllerViewModel.translate(content);
                        dialogInterface.dismiss();
                    }
                });
                com.zhihu.matisse.AppAlertDialog dialog = builder.create();
                dialog.setCancelable(true);
                dialog.show();
            }
        });

        controllerViewModel.retryEvent.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onOpenDrawer((Void) o);
            }

            public void onOpenDrawer(Void v){
                openDrawer();
            }
        });
        controllerViewModel.dismissEvent.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onCloseDrawer((Void) o);
            }

            public void onCloseDrawer(Void v){
                closeDrawer();
            }
        });

        controllerViewModel.getRoomInfo().observe(this, new Observer<RoomInfoModel>() {
            @Override
            public void onChanged(RoomInfoModel s) {
                onRoomInfo(s);
            }

            // In "hd" mode only pullAddr is used. Otherwise the SD address is preferred and
            // pullAddr is the fallback. For example, an empty pull_sd_addr with pullAddr set still
            // plays pullAddr. If the chosen address is empty, neither playback nor the poster
            // changes, but the viewer count is still updated.
            public void onRoomInfo(RoomInfoModel roomInfoModel) {
                if (StorageManager.getInstance().get(StorageKey.VIDEO_QUALITY).equals("hd")) {
                    if (!TextUtils.isEmpty(roomInfoModel.data.roominfo.pullAddr)) {
                        playStream(roomInfoModel.data.roominfo.pullAddr, true);
                        loadPosterImage(roomInfoModel);
                    }
                } else {
                    String pullAddr = roomInfoModel.data.roominfo.pull_sd_addr;
                    if (TextUtils.isEmpty(pullAddr)) {
                        pullAddr = roomInfoModel.data.roominfo.pullAddr;
                    }
                    if (!TextUtils.isEmpty(pullAddr)) {
                        playStream(pullAddr, true);
                        loadPosterImage(roomInfoModel);
                    }
                }

                // Room info replaces the count set by socket updates, so whichever arrives last is
                // what the end screen shows.
                viewerNumber = String.valueOf(roomInfoModel.data.roominfo.personnum);

            }
        });

        roomViewModel.getPauseEvent().observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onPause((Void) o);
            }

            public void onPause(Void v) {

            }
        });

        roomViewModel.getResumeEvent().observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onResume((Void) o);
            }

            public void onResume(Void v) {

            }
        });

        roomViewModel.getStartPlayEvent().observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onStartPlay((Void) o);
            }

            public void onStartPlay(Void v) {
                HashMap<String, String> map = new HashMap<>();
                map.put("streamFail", "1");
                map.put("roomID", imViewModel.getUserId());
                map.put("fromSource", controllerViewModel.roomId);
                UmengStatistics.getInstance().onEventAndUid(LiveRoomActivity.this, "liveRoomPage", map);
            }
        });

        roomViewModel.getStopEvent().observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onStop((Void) o);
            }

            public void onStop(Void v) {
            }
        });
        imViewModel.refreshEvent.observeAction(this, new Observer() {

            @Override
            public void onChanged(Object o) {
                onRefresh((Void) o);
            }

            // With notifications disabled, the user first sees the notification dialog, and both
            // of its buttons follow the host. Otherwise the host is followed directly.
            public void onRefresh(Void v) {
                if(!NotificationUtils.isNotificationEnabled(LiveRoomActivity.this)){
                    showNotificationDialog();
                }else{
                    imViewModel.followHost();
                }
            }
        });
        imViewModel.socketError.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                onSocketError(s);
            }

            public void onSocketError(String errorMsg) {
                HashMap<String, String> map = new HashMap<>();
                map.put("chatFail", "1");
                map.put("roomID", imViewModel.getUserId());
                map.put("fromSource", controllerViewModel.roomId);
                UmengStatistics.getInstance().onEventAndUid(LiveRoomActivity.this, "liveRoomPage", map);
            }
        });

        imViewModel.joinSuccess.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onJoinSuccess((Void) o);
            }

            // A successful join sends closeEvent on the IM view model.
            public void onJoinSuccess(Void v) {
                imViewModel.closeEvent.send();
            }
        });

        // Loads guard data for this room once, when observers are attached.
        guardViewModel.loadGuard(getRoomId());

        roomViewModel.reloadEvent.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onReload((Void) o);
            }

            public void onReload(Void v) {
                captureCover();
            }
        });

        //socket 状态
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomStatus.subscribe(roomStatusObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).gift.subscribe(giftObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomSwitch.subscribe(switchObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).forbid.subscribe(forbidObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).unForbid.subscribe(unForbidObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).addAdmin.subscribe(addAdminObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).revokeAdmin.subscribe(revokeAdminObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomNumber.subscribe(roomNumberObserver);
        
        roomViewModel.closeEvent.observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onClose((Void) o);
            }

            // Screen capture needs API 21 or later, so older devices skip this. The helper is
            // shared with captureCover and the listener is replaced on every call, so only the
            // latest caller receives the result. Here the captured string goes to fetchStreamUrl.
            public void onClose(Void v) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    if (screenshotHelper == null) {
                        screenshotHelper = new ScreenCaptureHelper.Builder(getApplication())
                                .build(REQUEST_CODE_SCREENSHOT);
                    }
                    screenshotHelper.setOnCaptureListener(new ScreenCaptureHelper.OnCaptureListener() {
                        @Override
                        public void onCaptured(Bitmap bitmap, String s) {
                            roomViewModel.fetchStreamUrl(s);
                        }
                    });
                    screenshotHelper.capture(LiveRoomActivity.this);
                }
            }
        });

        roomViewModel.errorEvent.observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onError((String) o);
            }

            // Reports the failing stream URL for this room to the server through the IM view
            // model.
            public void onError(String errorUrl) {
                imViewModel.reportRoom(getRoomId(), "1", "3", errorUrl);
            }
        });

        pkViewModel.getPkState().tempAction.observeAction(this, new Observer<RoomTempActionInfo>() {
            @Override
            public void onChanged(RoomTempActionInfo info) {
                onTempAction(info);
            }

            // The three checks are independent, so one action can start PK, enable the slot and
            // join a party at once. PK starts only when its status is 1. The slot is shown when
            // the lbj status is 1, and a luck score above 0 (for example 5) is also broadcast to
            // lucky listeners. Any party object triggers a join, and the permission request runs
            // only after the join succeeds.
            public void onTempAction(RoomTempActionInfo roomTempActionInfo) {
                if (roomTempActionInfo.data != null && roomTempActionInfo.data.pk != null && roomTempActionInfo.data.pk.status == 1) {
                    //开启pk
                    pkViewModel.setChannelId(roomTempActionInfo.data.pk.channelid);
                    pkViewModel.startPk(roomTempActionInfo.data.pk.channelid);
                }
                if (roomTempActionInfo.data != null && roomTempActionInfo.data.lbj != null && roomTempActionInfo.data.lbj.status == 1) {
                    fixInteractionLayout.setIsShowSlot(true);
                    //开启幸运爆击
                    if (roomTempActionInfo.data.lbj.luck_score > 0) {
                        LuckyBroadcastModel luckyBroadcastModel = new LuckyBroadcastModel();
                        luckyBroadcastModel.score = roomTempActionInfo.data.lbj.luck_score;
                        IMSocketBase.getInstance().broadcastCallbacks.luckyListener.dispatch(luckyBroadcastModel);
                    }
                }
                if (roomTempActionInfo.data != null && roomTempActionInfo.data.party != null) {
                    partyViewModel.setChannelId(roomTempActionInfo.data.party.channelid);
                    //开始语音派对
                    partyViewModel.joinParty(0, roomTempActionInfo.data.party, new PartyLiveViewModel.JoinCallback() {
                        @Override
                        public void onJoined() {
                            requestLivePermissions();
                        }
                    }, LiveRoomActivity.this);
                }
            }
        });

        EventBus.getInstance().with("show_user_card", UserCardEvent.class).observe(this, new Observer<UserCardEvent>() {
            @Override
            public void onChanged(UserCardEvent s) {
                onShowUserCard(s);
            }

            // Ignores events with no member and does nothing while a card is already open, so
            // repeated taps show one card. The member uid fills both id arguments of show.
            public void onShowUserCard(UserCardEvent userCard) {
                PartyRoomInfo.PartyMemberBean member = userCard.member;
                if(member == null) {
                    return;
                }
                if (userCardDialog == null) {
                    userCardDialog = new UserCardDialog.Builder(LiveRoomActivity.this);
                }
                if (userCardDialog.isShowing()) {
                    return;
                }
                userCardDialog.show(member.uid, member.uid, "");
            }
        });

        partyViewModel.liveEndEvent.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onLiveEnd((Void) o);
            }

            public void onLiveEnd(Void v) {
                showLiveEnd();
            }
        });
        EventBus.getInstance().with("update_room_intimacy_level", IntimacyLevelEvent.class).observe(this, new Observer<IntimacyLevelEvent>() {
            @Override
            public void onChanged(IntimacyLevelEvent s) {
                onIntimacyLevel(s);
            }

            // A level change only triggers a reload; the drawing happens when intimacyInfo
            // delivers the new data.
            public void onIntimacyLevel(IntimacyLevelEvent intimacyLevelEvent) {
                imViewModel.loadIntimacy(getRoomId());
            }
        });

        imViewModel.intimacyInfo.observe(this, new Observer<IntimacyInfoModel>() {
            @Override
            public void onChanged(IntimacyInfoModel s) {
                onIntimacyInfo(s);
            }

            // Returns while the intimacy views are not bound yet. Otherwise the level is passed as
            // arg1 to uiHandler, which updates the views on the main thread.
            public void onIntimacyInfo(IntimacyInfoModel intimacyInfoModel) {
                if (intimacyText == null) {
                    return;
                }
                Message msg = new Message();
                msg.arg1 = intimacyInfoModel.data.level;
                uiHandler.sendMessage(msg);
            }
        });

        EventBus.getInstance().with("open_slot_dialog").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                // Forwards the room uid to roomNotice whenever the slot dialog event fires,
                // provided the IM view model exists.
                if (imViewModel != null) {
                    imViewModel.roomNotice.send(roomUid);
                }
            }
        });
    }

    /**
     * Same lazy helper and API check as the close handler, but here the captured string is sent to
     * the controller as a toast message.
     */
    private void captureCover() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (screenshotHelper == null) {
                screenshotHelper = new ScreenCaptureHelper.Builder(getApplication())
                        .build(REQUEST_CODE_SCREENSHOT);
            }
            screenshotHelper.setOnCaptureListener(new ScreenCaptureHelper.OnCaptureListener() {
                @Override
                public void onCaptured(Bitmap bitmap, String s) {
                    controllerViewModel.toastEvent.send(s);
                }
            });
            screenshotHelper.capture(LiveRoomActivity.this);
        }
    }

    private boolean posterLoaded = false;
    /**
     * The poster is loaded once per activity, so later room info updates do not reload it. The
     * image is center cropped and kept out of the memory cache. It is scaled to 60 percent of the
     * screen on each side: on a 1080 by 2340 screen the request is 648 by 1404 pixels, with
     * decimals cut off by the int cast. The same drawable serves as placeholder and error image.
     */
    private void loadPosterImage(RoomInfoModel roomInfoModel) {
        if (posterLoaded) {
            return;
        }
        posterLoaded = true;
        RequestOptions requestOptions = new RequestOptions();
        // disallowHardwareConfig returns the same options object, so these settings carry into
        // requestOptions2 built from it below.
        requestOptions.disallowHardwareConfig().set(Downsampler.FIX_BITMAP_SIZE_TO_REQUESTED_DIMENSIONS,true);
        RequestOptions requestOptions2 = requestOptions.placeholder(R.drawable.down_live_bg).error(R.drawable.down_live_bg)
                .centerCrop();
        RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(this).load(roomInfoModel.data.roominfo.photo).apply(requestOptions2).skipMemoryCache(true);
        int widthPx = (int) (0.6 * com.app.hubert.guide.util.ScreenUtils.getScreenWidth(this));
        int heightPx = (int) (0.6 * com.app.hubert.guide.util.ScreenUtils.getScreenHeight(this));

        requestBuilder = (RequestBuilder) requestBuilder.override(widthPx, heightPx);
        requestBuilder.into(posterView);
    }

    /**
     * Creates the six view models used by the room and attaches the observers that must exist
     * before any view is bound.
     */
    private void initViewModels() {

        roomViewModel = LiveViewModels.getViewModel(this, LiveRoomViewModel.class);
        imViewModel = LiveViewModels.getViewModel(this, IMViewModel.class);
        controllerViewModel = LiveViewModels.getViewModel(this, LiveControllerViewModel.class);
        pkViewModel = LiveViewModels.getViewModel(this, PkBizViewModel.class);
        partyViewModel = LiveViewModels.getViewModel(this, PartyLiveViewModel.class);
        guardViewModel = LiveViewModels.getViewModel(this, OpenGuardViewModel.class);

        partyViewModel.countdownEvent.observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onCountdown((Long) o);
            }

            // A countdown that arrives while the activity is finishing or destroyed is dropped,
            // because a dialog cannot be shown on a dead window.
            public void onCountdown(Long value) {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                PartyCountdownDialog partyCountdownDialog = new PartyCountdownDialog(LiveRoomActivity.this, value);
                partyCountdownDialog.show();
            }
        });

        partyViewModel.startEvent.observeEvent(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onStartEvent((Void) o);
            }

            // User state 0 resumes room playback and 1 pauses it. Other values leave playback
            // unchanged. The work is posted with runOnUiThread because the player is driven from
            // the main thread.
            public void onStartEvent(Void v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.log("userStateChanged", "userStateChanged");
                        if (partyViewModel.userState.getValue().intValue() == 0) {
                            roomViewModel.resumePlayback();
                        } else if (partyViewModel.userState.getValue().intValue() == 1) {
                            roomViewModel.pausePlayback();
                        }
                    }
                });

            }
        });

        roomViewModel.syncEvent.observeAction(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                onSync((Void) o);
            }

            // A sync event closes the room.
            public void onSync(Void v) {
                finish();
            }
        });

        // fromSource was read from the intent in onCreate before initViewModels, so a real value
        // is passed here.
        roomViewModel.setFromSource(fromSource);
    }

    private void bindViews() {
        giftPlayView = findViewById(R.id.animation_container);

        enterGifLayout = (EnterGifLayout) findViewById(R.id.ll_high_level_in_room);
        controllerLayout = (RelativeLayout) findViewById(R.id.ll_controllerview);
        drawerLayout = (DrawerLayout) findViewById(R.id.dl_drawerlayout);
        rightMenuLayout = findViewById(R.id.rl_sliding_menu);
        clearLayout = findViewById(R.id.live_clear_layout);
        closeMasterButton = findViewById(R.id.iv_close_master_play);
        roomChatIdView = findViewById(R.id.tv_master_room_chat_id);
        measuredView = findViewById(R.id.view_measured);
        fixInteractionLayout = findViewById(R.id.lc_livefixintercation);
        posterView = findViewById(R.id.iv_poster);

        // While the clear layout reports a slide, the drawer is locked closed so the two swipe
        // gestures do not compete; otherwise it is unlocked.
        clearLayout.setHideListener(new StreamClearLayout.OnHideListener() {
            @Override
            public void onHideChanged(boolean slide) {
                drawerLayout.setDrawerLockMode(slide ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
            }
        });
        clearLayout.setScrollView(controllerLayout);
        bindPlayerView();

        // Waits for the first pre-draw, when the view has been measured, so the width and height
        // are real. The listener removes itself so it runs once, and returning true lets that
        // frame draw.
        measuredView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                measuredView.getViewTreeObserver().removeOnPreDrawListener(this);
                fixInteractionLayout.setFixSize(measuredView.getWidth(), measuredView.getHeight());
                return true;
            }
        });

        closeMasterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        roomMessageLayout = findViewById(R.id.room_message_layout);

        // The enter effects share the gift play view with gift animations, along with the
        // foreground view for room entry.
        enterGifLayout.setGiftViews(giftPlayView,(EnterRoomForegroundView)findViewById(R.id.enterroom_foreground_view));
        networkErrorView = findViewById(R.id.fl_network_error);
        IMSocketBase.getInstance().connectionState.observe(this, new Observer<IMSocketBase.ConnectionState>() {
            @Override
            public void onChanged(IMSocketBase.ConnectionState connectionState) {
                onConnectionState(connectionState);
            }

            // The network error overlay follows the connection flag. Error code "-2" is also
            // recorded as a room page failure with reason "2".
            public void onConnectionState(IMSocketBase.ConnectionState connectionState) {
                networkErrorView.setVisibility(connectionState.connected ? View.GONE : View.VISIBLE);

                if ("-2".equals(connectionState.errorCode)) {
                    Map<String, String> firebaseParams = new HashMap<>();
                    firebaseParams.put("fromSource", fromSource);
                    firebaseParams.put("roomID", getRoomId());
                    firebaseParams.put("failReason", "2");
                    FirebaseStatistics.onEventWithParams("liveRoomPageFail", firebaseParams);
                }
            }
        });
        // The intimacy views are bound last. Until this point the intimacy observer returns early
        // because intimacyText is still null.
        intimacyText = findViewById(R.id.roomLiveIntimacyTxt);
        intimacyLayout = findViewById(R.id.roomLiveIntimacyLayout);
        intimacyIcon = findViewById(R.id.iv_intimacy);
        followButton = findViewById(R.id.btn_master_room_follows);
    }

    private TextView intimacyText;
    private View intimacyLayout;
    private ImageView intimacyIcon;

    private Button followButton;

    /**
     * The room view model keeps the player view and drives playback through it, so this must run
     * after initViewModels.
     */
    private void bindPlayerView() {
        playerView = findViewById(R.id.ksy_textureview);
        roomViewModel.setVideoView(playerView);
    }

    private void openDrawer() {
        drawerLayout.openDrawer(rightMenuLayout);
    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(rightMenuLayout);
    }

    @Override
    protected void onDestroy() {
        CallBusyChecker.getInstance().stopCheck();
        params.pkManager.stop();
        compositeDisposable.dispose();
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomStatus.unsubscribe(roomStatusObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).gift.unsubscribe(giftObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomSwitch.unsubscribe(switchObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).forbid.unsubscribe(forbidObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).unForbid.unsubscribe(unForbidObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).addAdmin.unsubscribe(addAdminObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).revokeAdmin.unsubscribe(revokeAdminObserver);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).roomNumber.unsubscribe(roomNumberObserver);
        if (screenshotHelper != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.release();
        }
        roomStatusObserver = null;
        giftObserver = null;
        switchObserver = null;
        roomViewModel.onEnterForeground();
        HashMap<String, String> map = new HashMap<>();
        map.put("chatFail", "1");
        map.put("roomID", imViewModel.getUserId());
        map.put("fromSource", controllerViewModel.roomId);
        int watchDuration = (int) ((System.currentTimeMillis() - enterTimeMillis) / 1000);
        UmengStatistics.getInstance().onEventValueAndUid(LiveRoomActivity.this, "liveRoomPageTimes", map, watchDuration);

        Map<String , String > firebaseParams=new HashMap<>();
        firebaseParams.put("fromSource",fromSource);
        firebaseParams.put("roomID",roomUid);
        firebaseParams.put("watchDuration",String.valueOf(watchDuration));
        FirebaseStatistics.onEventWithParams("leaveLiveRoomPage",firebaseParams);

        imViewModel.quitGroup();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback and gift animations resume here and pause in onStop, so nothing runs while the
        // room is fully hidden.
        roomViewModel.resumePlayback();
        giftPlayView.resume();
        if (enterGifLayout != null) {
            enterGifLayout.resumeGift();
        }
        // The screen stays on only while the activity is resumed; onPause clears the flag.
        keepScreenOn();
    }

    @Override
    protected void onStop() {
        super.onStop();
        roomViewModel.pausePlayback();
        giftPlayView.pause();
        if (enterGifLayout != null) {
            enterGifLayout.pauseGift();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any screen capture in progress when the activity leaves the foreground.
        if (screenshotHelper != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            screenshotHelper.stop();
        }
        clearKeepScreenOn();
    }

    protected void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void clearKeepScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * If room info has not loaded yet, this only closes the room. Otherwise it passes the latest
     * viewer count and the follow state as "1" or "0", then closes this room.
     */
    public void showLiveEnd() {
        // The room info read here is also the source of the host fields passed to the end screen.
        RoomInfoModel value = controllerViewModel.getRoomInfo().getValue();
        if (value == null) {
            finish();
            return;
        }
        LiveEndActivity.start(LiveRoomActivity.this,
                viewerNumber,
                value.data.hostinfo.getAvatar(),
                value.data.hostinfo.getNick(),
                value.data.hostinfo.getUid(),
                String.valueOf(value.data.hostinfo.getGender()),
                imViewModel.followed.getValue() ? "1" : "0"
        );
        // Finishing after starting the end screen means back from there does not return to the
        // ended room.
        finish();
    }
    
    private void showNotificationDialog(){
        final Dialog dialog = new Dialog(this, R.style.DiyDialog);
        // 返回键不可取消
        dialog.setCancelable(false);
        View view = View.inflate(this, R.layout.pl_live_dialog_turn_on_notifaction, null);
        ImageView imageView = view.findViewById(R.id.close);
        Button button = view.findViewById(R.id.btn_turn_on);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follows the host first, then opens the system notification settings; the
                // callback ignores the outcome.
                dialog.dismiss();
                imViewModel.followHost();
                NotificationUtils.openNotificationSettings(LiveRoomActivity.this, new NotificationUtils.NotificationCallback() {
                    @Override
                    public void onResult() {
                        
                    }
                });
            }
        });
        // Closing the dialog with the icon still follows the host; only the trip to notification
        // settings is skipped.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imViewModel.followHost();
            }
        });
        dialog.setContentView(view);
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Screen capture results go only to the helper. Request code 10001 with RESULT_OK reloads
        // intimacy, hides the follow button and returns early. Any other result, including 10001
        // without OK, goes to the controller view model.
        if (requestCode == REQUEST_CODE_SCREENSHOT) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                screenshotHelper.onActivityResult(requestCode, resultCode, data);
            }
        }else if (10001 == requestCode) {
            if (resultCode == RESULT_OK) {
                if (imViewModel != null) {
                    imViewModel.loadIntimacy(getRoomId());
                }

                followButton.setVisibility(View.GONE);
                return;
            }
        }
        controllerViewModel.onActivityResult(requestCode, resultCode, data);
    }

    private long enterTimeMillis;

    /**
     * Checks run in order. The message layout may consume back first. In a party, the user must
     * confirm leaving. Outside a party with no members, the room closes at once. Otherwise, after
     * 180,000 milliseconds (three minutes) without following, the exit dialog appears. For
     * example, 200 seconds in and not followed shows the dialog, while 120 seconds in simply
     * finishes.
     */
    @Override
    public void onBackPressed() {
        if (roomMessageLayout.handleBackPressed()) {
            return;
        }
        if (partyViewModel != null) {
            if (partyViewModel.isInParty()) {
                showPartyLeaveDialog();
                return;
            } else {
                // Not being in a party but having members falls through to the three-minute check
                // below.
                if (PartyUtils.isEmpty(Arrays.asList(partyViewModel.partyMembers.getValue()))) {
                    finish();
                    return;
                }
            }
        }
        //看超过三分钟，且未跟过，弹退出提示框
        if (System.currentTimeMillis() - enterTimeMillis >= 1000 * 180 && !imViewModel.followed.getValue()) {
            showExitDialog();
            return;
        }
        finish();
    }

    /** 退出直播间的弹框
     */
    public void showExitDialog() {
        // Both buttons finish the room; the follow button also logs a follow event with source "7"
        // and follows the host before finishing.
        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_live_exit_title);
        builder.setMessage(R.string.dialog_live_exit_content);
        builder.setNegativeButton(R.string.dialog_live_exit_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
                dialogInterface.dismiss();
            }
        });

        builder.setPositiveButton(R.string.dialog_live_exit_follow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                HashMap<String,String> map=new HashMap<>();
                map.put("fromSource","7");
                map.put("targetUserID",roomUid);
                FirebaseStatistics.onEventWithParams("follow",map);
                imViewModel.followHost();
                finish();
                dialogInterface.dismiss();
            }
        });
        builder.setCancelableEverywhere(true);
        builder.create().show();
    }

    /** 退出语音派对直播间的弹框
     */
    public void showPartyLeaveDialog() {
        // Cancel keeps the user in the party; OK leaves the party before finishing, so the room is
        // not closed while still joined.
        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_live_exit_title);
        builder.setMessage(R.string.party_member_leave_room_desc);
        builder.setNegativeButton(R.string.alert_dialog_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                partyViewModel.leaveParty();
                dialogInterface.dismiss();
                finish();
            }
        });
        builder.setCancelableEverywhere(true);
        builder.create().show();
    }

    @Override
    public void finish() {
        hideKeyboard();
        super.finish();
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet; in that case no keyboard can
        // be open, so nothing is done.
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Bound to the main looper, so intimacy views are changed only on the UI thread whatever
     * thread sent the message. arg1 holds the intimacy level.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int level = msg.arg1;
            //获取底色资源id
            int res = LevelResourceUtil.getIntimacyLevelBackground(level);
            //设置底色
            intimacyLayout.setBackgroundResource(res);
            // mutate gives this view its own copy of the drawable, so the alpha does not change
            // other users of the same resource. 204 out of 255 is 80 percent opacity.
            intimacyLayout.getBackground().mutate().setAlpha(204);
            //设置图标
            intimacyIcon.setImageResource(LevelResourceUtil.getIntimacyLevelRes(level));
        }
    };

}
