/*
 * Runs the main screen of a logged-in session: a four-tab FragmentTabHost whose fragments come
 * from ARouter routes, plus the startup work and dialogs attached to it. onCreate sends logged-out
 * users to login and finishes; otherwise it reads the intent extras, builds tabItems, wires the
 * tabs, then starts observers for upgrades, avatar changes, push, launch actions and recommended
 * chat prompts. Tab choice flows from initialTab, userType and subTab, which onCreate and
 * onNewIntent both turn into setCurrentTab plus a LiveDataBus event posted for the chosen page. UI
 * work that arrives while paused is parked in pendingTabAction or pendingHoneyChatAction and
 * replayed from onResume. An avatar change runs from a picker sheet through gallery or camera, a
 * square UCrop crop, an OssUploader upload and a profile edit.
 */
package com.quadario.main.main.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.quadario.chatlive.biz2.event.ToTabDiscoverEvent;
import com.quadario.chatlive.biz2.event.ToTabEncounterEvent;
import com.quadario.chatlive.biz2.event.ToTabLiveEvent;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.biz2.model.discover.HoneyChatModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.biz2.model.user.EditProfileModel;
import com.quadario.chatlive.biz2.model.user.ZjUnifoBean;
import com.quadario.chatlive.biz2.profile.ProfileRepository;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.databus.livedata.LiveDataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.databus.remoteconfig.RemoteConfigUtils;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.log.AppLogger;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.router.path.RoutePaths;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.MarketUtil;
import com.quadario.chatlive.util.PackageUtils;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.UmengStatistics;
import com.quadario.libdd.core.StatisticsCore;
import com.quadario.liboss.OssUploadCallback;
import com.quadario.liboss.OssUploader;
import com.quadario.libpush.PushHelper;
import com.quadario.libpush.PushManager;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.libuikit.dialog.ActionSheetDialog.AlertDialogBuilder;
import com.quadario.libuikit.dialog.builder.DialogFactory;
import com.quadario.main.R;
import com.quadario.main.discover.HoneyChatInviteManager;
import com.quadario.main.discover.ShowTaskRunnable;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.discover.view.layout.HoneyChatDialogRender;
import com.quadario.main.discover.viewmodel.DynamicShareViewModel;
import com.quadario.main.discover.viewmodel.RecommendHoneyChatViewModel;
import com.quadario.main.live.view.fragment.LiveFragment;
import com.quadario.main.main.view.layout.AnimatedTab;
import com.quadario.main.main.view.layout.BindPhoneLayout;
import com.quadario.main.main.view.layout.FragmentTabHost;
import com.quadario.main.main.view.layout.TabIndicatorView;
import com.quadario.main.main.view.lianmai.FreeLianMaiDialog;
import com.quadario.main.main.view.viewmodel.MainViewModel;
import com.quadario.main.message.view.fragment.UserListFragment;
import com.quadario.main.message.viewmodel.UserListViewModel;
import com.quadario.main.service.KeepLiveService;
import com.quadario.main.task.SignInDialog;
import com.quadario.main.task.viewmodel.SignViewModel;
import com.quadario.main.upgrade.dialog.UpgradeDialog.UpgradeDialogBuilder;
import com.quadario.main.upgrade.viewmodel.UpgradeViewModel;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.quadario.storage.UserStorage;
import com.yalantis.ucrop.UCrop;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MediaPicker;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ZJMainActivity extends BaseStatusBarFragmentActivity {

    public static final String TAG = "ZJMainActivity";

    /**
     * Request codes given to the picker, camera and permission helper; onActivityResult matches
     * the first two as literals 2 and 3, while the crop result comes back under
     * UCrop.REQUEST_CROP.
     */
    public static final int REQUEST_CODE_PICK_IMAGE = 2;
    public static final int REQUEST_CODE_CAMERA = 3;
    public static final int REQUEST_CODE_MATISSE = 16061;

    private FragmentTabHost tabHost;
    /**
     * Index into tabItems of the selected tab, written by the tab-change listener;
     * getCurrentFragment indexes tabItems with it, and tab clicks compare against it so the
     * current tab is not reselected.
     */
    public int currentTab;
    private BindPhoneLayout bindPhoneLayout;
    private List<TabItem> tabItems;
    /**
     * Index of the tab to open, where -1 means the encounter page; the tab-change listener also
     * writes the selected index back into it, so the posted tab event reads whatever it holds when
     * that post runs.
     */
    private int initialTab;
    /**
     * Taken from the user_type extra, falling back to the remote home index in onCreate but to 0
     * in onNewIntent.
     */
    private int userType;
    /**
     * Sub-page index passed unchanged inside the tab event posted after a tab is selected; 0 when
     * the extra is absent.
     */
    private int subTab;
    private long lastBackPressTime = 0; // 最后按下返回键的时间

    private UpgradeViewModel upgradeViewModel;
    private DynamicShareViewModel dynamicShareViewModel;
    private MainViewModel mainViewModel;
    private SignViewModel signViewModel;
    private RecommendHoneyChatViewModel recommendViewModel;
    private String cameraImagePath;
    /**
     * Path of the downloaded APK as reported by upgrade messages, later handed to installApk; it
     * starts as an empty string rather than null.
     */
    private String pendingApkPath = "";

    /**
     * Main-looper handler for deferred startup work; onDestroy removes every callback and message
     * on it, so posts still waiting do not run after the activity is gone.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * True between onResume and onPause; chooses whether a recommend load or chat dialog runs now
     * or is parked for the next onResume.
     */
    private boolean isResumed = false;
    /**
     * Each slot holds at most one parked action; parking again replaces the earlier one, and
     * runPendingActions clears both.
     */
    private ShowTaskRunnable pendingTabAction = null;
    private ShowTaskRunnable pendingHoneyChatAction = null;

    public TabChangeListener tabChangeListener;

    /**
     * Static, so launch and push actions are routed once per process, even when the activity is
     * recreated or a second instance is created.
     */
    private static boolean sStartupDone = false;

    /**
     * Optional outside listener, told the new tab id (the fragment class's simple name) before the
     * activity updates its own tab state.
     */
    public interface TabChangeListener {
        void onTabChanged2(String tabId);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isResumed is set before runPendingActions, so a replayed recommend load that leads to
        // the recommendList observer shows its dialog instead of parking it again.
        isResumed = true;
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
        runPendingActions();
        UmengStatistics.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResumed = false;
        UmengStatistics.getInstance().onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending handler posts such as launch routing and the delayed statistics start,
        // then unregisters the exact observer instance added in onCreate.
        mainHandler.removeCallbacksAndMessages(null);
        IMSocketBase.getInstance().userCallbacks.likeYouCallback.removeObserver(userInfoObserver);
    }

    /**
     * Dispatches each result by request code: gallery and camera results go to cropImage, a
     * finished crop is uploaded and saved as the avatar, and code 1001 retries the APK install.
     * Every result, handled or not, is then also passed to the base class and to
     * dynamicShareViewModel.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
                List<Uri> uriList = Matisse.obtainResult(data);
                List<String> images = Matisse.obtainPathResult(data);

                // Crops only when both lists are non-null and non-empty and of equal size; each
                // returned path is cropped in turn.
                if (null != uriList && uriList.size() > 0 && null != images && images.size() == uriList.size()) {
                    for (String image : images) {
                        cropImage(image);
                    }
                }
            }
        } else if (requestCode == 3) {
            if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
                // cameraImagePath was set by pickImage when the camera opened; cropImage returns
                // at once when it is empty.
                cropImage(cameraImagePath);
            }
        } else if (requestCode == UCrop.REQUEST_CROP) {
            if (resultCode == Activity.RESULT_OK) {
                Uri resultUri = UCrop.getOutput(data);
                File imgFile = new File(resultUri.getPath());
                final String image = imgFile.toString();

                // The cropped file is uploaded with the avatar type; on success the profile edit
                // is sent with source 1 and the callback's type argument.
                OssUploader.getInstance().upload(this, image, "avatar", new OssUploadCallback() {
                    @Override
                    public void onSuccess(String file, String type, String pathInServer) {
                        uploadAvatar(1, type);
                    }

                    @Override
                    public void onProgress(float progress, String type) {

                    }

                    @Override
                    public void onFailure(String error, String type) {
                        // Falls back to the no-network text when the upload error is empty, so the
                        // toast is never blank.
                        ToastUtil.show(ZJMainActivity.this, TextUtils.isEmpty(error) ? getString(R.string.no_net) : error);
                    }
                });

            } else if (resultCode == UCrop.RESULT_ERROR) {
                Toast.makeText(this, R.string.pl_libcenter_crop_error, Toast.LENGTH_SHORT).show();

            }
        } else if (requestCode == 1001) {
            // From Android O upward, result 1001 hands the saved APK path to installApk whatever
            // the result code is.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                installApk(pendingApkPath);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
        // dynamicShareViewModel is created in initFragments, which onCreate runs for every
        // logged-in start, so it is set before any result can arrive.
        dynamicShareViewModel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-out session leaves here before any layout, view model or observer is set up, so
        // nothing further down may be assumed initialised in that case.
        if (!DataBus.getInstance().isLoggedIn()) {
            Router.openLogin();
            finish();
            return;
        }
        UmengStatistics.getInstance().onResume(this);
        setContentView(R.layout.zj_libmain_activity_main);
        // Order matters: readIntentExtras fills initialTab, initFragments builds tabItems and
        // range-checks initialTab, and initTabs needs both to select the first tab.
        readIntentExtras();
        initFragments();
        initTabs();
        initMessageList();

        // Creates upgradeViewModel, which observeUpgradeMessage reuses, so this call must stay
        // ahead of it.
        observeUpgrade();
        logStartupInfo();
        IMSocketBase.getInstance().userCallbacks.likeYouCallback.addObserver(userInfoObserver);

        // recommendViewModel has to exist before observeHoneyChat subscribes to its recommendList.
        mainViewModel = obtainViewModel(this, MainViewModel.class);
        recommendViewModel = obtainViewModel(this, RecommendHoneyChatViewModel.class);
        // Each avatar-change event from MainViewModel opens the album, camera and cancel sheet.
        mainViewModel.avatarChangeEvent.observeSticky(this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                showAvatarPickerDialog();
            }
        });

        initPush();
        observeUpgradeMessage();
        handleStartupParams();
        initDelayedSdks();
        observeUserInfo();
        observeHoneyChat();
        // Tab -1 is the encounter page, shown over the tabs by its route.
        LiveDataBus.getInstance().with("to_tab_encounter", ToTabEncounterEvent.class).observe(this, event -> getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, (Fragment) ARouter.getInstance().build(RoutePaths.EncounterFragmentPath).navigation()).addToBackStack(null).commit());
    }

    /**
     * With no extras a fresh launch opens the remotely configured home index, for both user_type
     * and tab; subTab falls back to 0.
     */
    private void readIntentExtras() {
        int home_index = RemoteConfigUtils.getHomeIndex();
        userType = getIntent().getIntExtra("user_type", home_index);
        initialTab = getIntent().getIntExtra("tab", home_index);
        subTab = getIntent().getIntExtra("subTab", 0);
    }

    /**
     * Invite signals trigger a recommend load, and each loaded list shows a centred dialog for its
     * first item, or parks that dialog for the next onResume while paused. A list whose first item
     * is null shows nothing.
     */
    private void observeHoneyChat() {
        HoneyChatInviteManager.INSTANCE.getShowLiveData().observe(this, this::loadRecommend);
        recommendViewModel.recommendList.observe(this, model -> {
            final HoneyChatModel.Item item = model.getFirstItem();
            if (item == null) return;
            if (isResumed) {
                DialogFactory.createCenterDialog(this, new HoneyChatDialogRender(item, model.reason), DialogFactory.createHoneyChatDialogConfig()).show();
            } else {
                pendingHoneyChatAction = new ShowTaskRunnable(model.reason) {
                    @Override
                    public void run() {
                        DialogFactory.createCenterDialog(ZJMainActivity.this, new HoneyChatDialogRender(item, model.reason), DialogFactory.createHoneyChatDialogConfig()).show();
                    }
                };
            }
        });
    }

    private void loadRecommend(Integer type) {
        if (isResumed) {
            recommendViewModel.loadRecommend(type);
        } else {
            // While paused, a type of 1 is dropped rather than parked, so only other types are
            // replayed on resume; a newer parked load replaces an older one.
            if (type != 1) {
                pendingTabAction = new ShowTaskRunnable(type) {
                    @Override
                    public void run() {
                        recommendViewModel.loadRecommend(type);
                    }
                };
            }
        }
    }

    /**
     * A parked recommend load wins over a parked dialog: when both exist only the load runs, and
     * both slots are cleared either way, so the older dialog is discarded.
     */
    private void runPendingActions() {
        if (pendingTabAction != null) {
            pendingTabAction.run();
        } else if (pendingHoneyChatAction != null) {
            pendingHoneyChatAction.run();
        }
        pendingTabAction = null;
        pendingHoneyChatAction = null;
    }

    /**
     * 配置加载完成后开启保活服务
     */
    private void observeUserInfo() {
        if (DataBus.getInstance().getConfigManager().getConfig().isLoaded()) {
            startKeepLiveService();
        } else {
            DataBus.getInstance().getConfigManager().configLoaded.observeEvent(this, new Observer<Void>() {
                @Override
                public void onChanged(@Nullable Void aVoid) {
                    startKeepLiveService();
                }
            });
        }
    }

    /**
     * 启动保活服务
     */
    private void startKeepLiveService() {
        // Starts the service only for a user with a non-zero unionid and only when the loaded
        // config enables the keep-online service.
        UserInfo value = DataBus.getInstance().getUserInfo().getValue();
        if (value.unionid != 0 && DataBus.getInstance().getConfigManager().getConfig().isEnableKeepOnlineService()) {
            startService(new Intent(this, KeepLiveService.class));
        }
    }

    /**
     * 若尚未展示过免费连麦弹窗则展示，弹窗回调中切换到发现页
     */
    private void showFreeLianmaiDialog() {
        boolean hasShow = UserStorage.getInstance(this, DataBus.getInstance().getUid()).getBoolean(StorageKey.HAS_SHOW_FREE_LIANMAI);
        if (hasShow) {
            return;
        }
        FreeLianMaiDialog freeLianMaiDialog = new FreeLianMaiDialog(this);
        if (!freeLianMaiDialog.isShowing() && !isDestroyed() && !isFinishing()) {
            freeLianMaiDialog.setCertainClick(new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // Switching to tab 0 (DiscoverFragment) only when another tab is showing
                    // avoids a redundant tab change.
                    if (tabHost.getCurrentTab() != 0) {
                        tabHost.setCurrentTab(0);
                    }
                    // The zero-delay post queues the discover event with sub-page 2 behind the tab
                    // switch on the main loop, so the switch is handled before the event is set.
                    tabHost.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MutableLiveData<ToTabDiscoverEvent> showDiscoverPage = LiveDataBus.getInstance().with("to_tab_discover", ToTabDiscoverEvent.class);
                            showDiscoverPage.setValue(new ToTabDiscoverEvent(2));
                        }
                    }, 0);
                    return null;
                }
            });
            freeLianMaiDialog.show();
        }
    }

    /**
     * Hashes each signing certificate with the SHA algorithm (SHA-1 in the standard providers) and
     * returns the first non-empty Base64 digest. It returns an empty string when the array holds
     * no entries, and lets lookup or digest failures propagate to the caller.
     */
    public static String getAppSignature(Context context) throws Exception {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
        Signature[] signatures = packageInfo.signatures;
        for (Signature signature : signatures) {
            MessageDigest md;
            md = MessageDigest.getInstance("SHA");
            md.update(signature.toByteArray());
            // Base64.DEFAULT ends its output with a newline, which trim removes; a 20-byte SHA-1
            // digest encodes to 28 characters.
            String s = Base64.encodeToString(md.digest(), Base64.DEFAULT).trim();
            if (s.trim().length() > 0) {
                return s;
            }
        }
        return "";
    }

    /**
     * Starts statistics 5000 ms after creation rather than during onCreate; if the activity is
     * destroyed first, onDestroy removes the post.
     */
    private void initDelayedSdks() {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                StatisticsCore.getInstance().start();
            }
        }, 5000);
    }

    /**
     * The static flag is set before the post, so a second instance created before the post runs
     * still skips routing.
     */
    private void handleStartupParams() {
        if (sStartupDone) {
            return;
        }
        sStartupDone = true;

        // Both stored actions are read and cleared in DataBus before routing, so each one is used
        // only once, and posting lets onCreate finish before any route opens.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                String type = DataBus.getInstance().getLaunchActionType();
                String target = DataBus.getInstance().getLaunchActionTarget();
                DataBus.getInstance().setLaunchAction("", "");

                String notificationTarget = DataBus.getInstance().getPushActionTarget();
                String notificationType = DataBus.getInstance().getPushActionType();
                DataBus.getInstance().setPushAction("", null);

                // A launch action needs both type and target to be non-empty and then takes
                // precedence; the push action only needs a non-null target, so an empty target is
                // still routed.
                if (!TextUtils.isEmpty(type) && !TextUtils.isEmpty(target)) {
                    ActionRouter.route(ZJMainActivity.this, type, target);
                } else if (null != notificationTarget) {
                    ActionRouter.route(ZJMainActivity.this, notificationType, notificationTarget);
                }
            }
        });
    }

    /**
     * Logs device, OS, app version and channel, then a timestamp, reports a stored MeetPage source
     * once, and seeds CENTER_NEW_FANS_TIME.
     */
    private void logStartupInfo() {
        AppLogger.info("info", "brand=" + Build.BRAND + "|model=" + Build.MODEL + "|osver=" + Build.VERSION.RELEASE + "|appver=" + AppInfoUtil.getVersionName(null) + "|channel=" + AppInfoUtil.getChannel());

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);
        Date date = new Date();
        date.setTime(System.currentTimeMillis());
        // The timestamp is formatted in the Asia/Shanghai zone with US locale digits, whatever the
        // device's own zone is.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        AppLogger.info("beijing_time", simpleDateFormat.format(date));

        String meetPage = StorageManager.getInstance().getString(StorageKey.MEETPAGE);
        String thirdId = StorageManager.getInstance().getString(StorageKey.THIRDID);
        // "-1" marks the source as already reported: after sending the event it resets MEETPAGE to
        // "-1" and clears THIRDID, so the next start skips it.
        if (!"-1".equals(meetPage)) {
            HashMap<String, String> eventMap = new HashMap<String, String>();
            eventMap.put("fromSource", meetPage);
            if (!TextUtils.isEmpty(thirdId)) {
                eventMap.put("thirdID", thirdId);
            }
            UmengStatistics.getInstance().onEventMapNoUid(this, "MeetPage", eventMap);
            StorageManager.getInstance().putString(StorageKey.MEETPAGE, "-1");
            StorageManager.getInstance().putString(StorageKey.THIRDID, "");
        }

        // Set only when empty, so the first start stores the current millis and later starts keep
        // that value.
        if (TextUtils.isEmpty(StorageManager.getInstance().getString(StorageKey.CENTER_NEW_FANS_TIME))) {
            StorageManager.getInstance().putString(StorageKey.CENTER_NEW_FANS_TIME, "" + System.currentTimeMillis());
        }
    }

    /**
     * Kept in a field so onDestroy can remove the same instance onCreate registered; each like-you
     * update is forwarded to Router.onZjInfoChanged.
     */
    Observer<ZjUnifoBean> userInfoObserver = Router::onZjInfoChanged;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Missing extras fall back to 0 here, not to the remote home index that readIntentExtras
        // uses, and out-of-range tabs are reset to 0 just as in initFragments.
        userType = intent.getIntExtra("user_type", 0);
        initialTab = intent.getIntExtra("tab", 0);
        subTab = intent.getIntExtra("subTab", 0);

        if (initialTab < -1 || initialTab > tabItems.size() - 1) {
            initialTab = 0;
        }
        // A user type of 5 overrides the tab extra and selects the last tab, Me (index 3).
        if (5 == userType) {
            tabHost.setCurrentTab(3);
        } else {
            tabHost.setCurrentTab(initialTab);
        }
        // Posts the same per-tab event as initTabs: only -1, 0 and 1 have an event, so tabs 2 and
        // 3 are selected with nothing further posted.
        tabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (initialTab) {
                    case 0:
                        MutableLiveData<ToTabDiscoverEvent> showDiscoverPage = LiveDataBus.getInstance().with("to_tab_discover", ToTabDiscoverEvent.class);
                        showDiscoverPage.setValue(new ToTabDiscoverEvent(subTab));
                        break;
                    case 1:
                        MutableLiveData<ToTabLiveEvent> showLivePage = LiveDataBus.getInstance().with("to_tab_live", ToTabLiveEvent.class);
                        showLivePage.setValue(new ToTabLiveEvent(subTab));
                        break;
                    case -1:
                        MutableLiveData<ToTabEncounterEvent> showEncounterPage = LiveDataBus.getInstance().with("to_tab_encounter", ToTabEncounterEvent.class);
                        showEncounterPage.setValue(new ToTabEncounterEvent(subTab));
                        break;
                }
            }
        }, 0);
    }


    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the previous toast sends the user to the home screen
        // without finishing the activity; presses at 0 and 1500 ms leave, while presses at 0 and
        // 2500 ms just show the toast again and restart the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            Toast.makeText(this, R.string.press_exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
        }
    }

    /**
     * Activity-scoped, so repeated calls for one class return the same instance for this activity
     * and keep it across configuration changes.
     */
    @NonNull
    public static <T extends ViewModel> T obtainViewModel(@NonNull FragmentActivity activity, Class<T> viewModelClass) {
        return ViewModelProviders.of(activity).get(viewModelClass);
    }

    /**
     * 初始化消息列表
     */
    private void initMessageList() {
        UserListViewModel userListViewModel = obtainViewModel(this, UserListViewModel.class);
        userListViewModel.loadUserList();
    }


    /**
     * The observer is attached before checkUpdate, so an update that the check reports reaches
     * showUpdateDialog.
     */
    private void observeUpgrade() {
        upgradeViewModel = obtainViewModel(this, UpgradeViewModel.class);
        upgradeViewModel.updateEvent.observeEvent(this, new Observer<UpdateModel>() {
            @Override
            public void onChanged(@Nullable UpdateModel model) {
                showUpdateDialog(model);
            }
        });

        upgradeViewModel.checkUpdate(this);
    }

    /**
     * Pairs a tab's fragment with the type number its indicator is built from. Only the fragment's
     * class is used: addTab is given the class, and the class's simple name serves as the tab id
     * and fragment tag.
     */
    private static class TabItem {
        Fragment fragment;
        int tabType;

        TabItem(Fragment fragment, int tabType) {
            this.fragment = fragment;
            this.tabType = tabType;
        }
    }

    /**
     * List order fixes the tab indices used everywhere: 0 DiscoverFragment, 1 LiveFragment, 2
     * UserListFragment, 3 CenterFragment.
     */
    private void initFragments() {
        DiscoverFragment discoverFragment = (DiscoverFragment) ARouter.getInstance().build("/both_live_main/discover_fragment").navigation();
        LiveFragment encounterFragment = (LiveFragment) ARouter.getInstance().build("/both_live_main/live_fragment").navigation();
        UserListFragment messageListFragment = (UserListFragment) ARouter.getInstance().build("/both_live_main/message_fragment").navigation();
        CenterFragment myFragment = (CenterFragment) ARouter.getInstance().build("/both_live_center/center_fragment").navigation();
        tabItems = new ArrayList<>();
        tabItems.add(new TabItem(discoverFragment, 1));
        tabItems.add(new TabItem(encounterFragment, 2));
        tabItems.add(new TabItem(messageListFragment, 3));
        tabItems.add(new TabItem(myFragment, 4));
        // Created here because onActivityResult forwards every result to it.
        dynamicShareViewModel = obtainViewModel(this, DynamicShareViewModel.class);
        // initialTab is clamped to -1..3 here (-1 the encounter page), after the list exists,
        // because initTabs selects it directly.
        if (initialTab < -1 || initialTab > tabItems.size() - 1) {
            initialTab = 0;
        }
    }

    /**
     * Each tab id is the simple class name of its fragment, so two tabs built from the same class
     * would share an id and the listener would treat both as selected.
     */
    private void initTabs() {
        tabHost = findViewById(android.R.id.tabhost);
        bindPhoneLayout = findViewById(R.id.bindpPoneLayout);
        tabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.getTabWidget().setDividerDrawable(null);
        int size = tabItems.size();
        for (int i = 0; i < size; i++) {
            TabIndicatorView tabIndicatorView = new TabIndicatorView(this, tabItems.get(i).tabType);
            TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabItems.get(i).fragment.getClass().getSimpleName()).setIndicator(tabIndicatorView);
            Bundle bundle = new Bundle();
            tabHost.addTab(tabSpec, tabItems.get(i).fragment.getClass(), bundle);
        }
        // Notifies the outside listener first, then marks the tab whose id matches as selected in
        // currentTab, initialTab and HomeNavigator, and plays select or unselect on every
        // indicator, each of which must be an AnimatedTab for the casts to hold.
        tabHost.setOnTabChangedListener(new android.widget.TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                if (tabChangeListener != null) {
                    tabChangeListener.onTabChanged2(tabId);
                }
                int size = tabItems.size();
                for (int i = 0; i < size; i++) {
                    if (tabId.equals(tabItems.get(i).fragment.getClass().getSimpleName())) {
                        currentTab = i;
                        initialTab = i;
                        HomeNavigator.getInstance().setCurrentTab(i);
                        ((AnimatedTab) tabHost.getTabWidget().getChildAt(i)).onSelect();
                    } else {
                        ((AnimatedTab) tabHost.getTabWidget().getChildAt(i)).onUnselect();
                    }
                }
            }
        });
        if (5 == userType) {
            tabHost.setCurrentTab(3);
        } else {
            tabHost.setCurrentTab(initialTab);
        }
        // The zero-delay post runs after setup returns and reads initialTab at that time, which
        // the tab-change listener may already have rewritten to the selected index.
        tabHost.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (initialTab) {
                    case 0:
                        MutableLiveData<ToTabDiscoverEvent> showDiscoverPage = LiveDataBus.getInstance().with("to_tab_discover", ToTabDiscoverEvent.class);
                        showDiscoverPage.setValue(new ToTabDiscoverEvent(subTab));
                        break;
                    case 1:
                        MutableLiveData<ToTabLiveEvent> showLivePage = LiveDataBus.getInstance().with("to_tab_live", ToTabLiveEvent.class);
                        showLivePage.setValue(new ToTabLiveEvent(subTab));
                        break;
                    case -1:
                        MutableLiveData<ToTabEncounterEvent> showEncounterPage = LiveDataBus.getInstance().with("to_tab_encounter", ToTabEncounterEvent.class);
                        showEncounterPage.setValue(new ToTabEncounterEvent(subTab));
                        break;
                }
            }
        }, 0);
        // Each indicator gets its own click listener that skips the already selected tab, so
        // tapping it again does nothing.
        int childCount = tabHost.getTabWidget().getTabCount();
        for (int i = 0; i < childCount; i++) {
            final int tabIndex = i;
            tabHost.getTabWidget().getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (currentTab != tabIndex) {
                        tabHost.setCurrentTab(tabIndex);
                    }
                }
            });
        }
        // Hides the bind-phone layout once the user has a phone number; otherwise its visibility
        // is left as the layout sets it.
        UserInfo value = DataBus.getInstance().getUserInfo().getValue();
        if (!TextUtils.isEmpty(value.phone) && bindPhoneLayout.getVisibility() == View.VISIBLE) {
            bindPhoneLayout.setVisibility(View.GONE);
        }
    }

    public void showUpdateDialog(final UpdateModel model) {
        UpgradeDialogBuilder upgradeDialogBuilder = new UpgradeDialogBuilder(this);
        upgradeDialogBuilder.setTitle(R.string.update_apk_title);
        List<String> uplog = model.data.android.uplog;
        StringBuilder sb = new StringBuilder();
        // Each uplog line is prefixed with a newline, so lines a and b become "\na\nb" and the
        // message opens with a line break.
        for (String s : uplog) {
            sb.append("\n" + s);
        }
        upgradeDialogBuilder.setMessage(sb.toString());
        upgradeDialogBuilder.setCancelable(true);
        upgradeDialogBuilder.setCanceledOnTouchOutside(true);
        upgradeDialogBuilder.setNegativeButton(R.string.update_apk_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        upgradeDialogBuilder.setPositiveButton(R.string.update_apk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // jump 0 downloads the APK in the app; any other value opens the market page for
                // model.data.android.pkg only when a market exists and the com.android.vending
                // package is installed, and every other case falls back to the in-app download.
                if (model.data.android.jump == 0) {
                    ToastUtil.show(ZJMainActivity.this, R.string.downloading);
                    upgradeViewModel.downloadApk(model);
                } else {
                    if (MarketUtil.hasMarket(ZJMainActivity.this)) {
                        if (PackageUtils.isInstalled(ZJMainActivity.this, "com.android.vending")) {
                            MarketUtil.openMarket(ZJMainActivity.this, model.data.android.pkg, "com.android.vending");
                        } else {
                            ToastUtil.show(ZJMainActivity.this, R.string.downloading);
                            upgradeViewModel.downloadApk(model);
                        }
                    } else {
                        ToastUtil.show(ZJMainActivity.this, R.string.downloading);
                        upgradeViewModel.downloadApk(model);
                    }
                }
            }
        });
        upgradeDialogBuilder.create().show();
    }

    /**
     * Registers for a token when none is stored, otherwise refreshes the existing one; the push
     * helper is initialised in both cases.
     */
    private void initPush() {
        if (TextUtils.isEmpty(DataBus.getInstance().getPushToken())) {
            PushManager.getInstance().register(this);
        } else {
            PushManager.getInstance().refresh(this);
        }
        PushHelper.init(this);
    }

    /**
     * Messages beginning with "error:" are ignored; any other non-null message is kept as the APK
     * path for the later install.
     */
    private void observeUpgradeMessage() {
        upgradeViewModel.messageEvent.observeEvent(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String msg) {
                if (msg != null && !msg.startsWith("error:")) {
                    pendingApkPath = msg;
                }
            }
        });
    }

    /**
     * Builds a VIEW intent for the APK file and starts it; any failure, such as no activity to
     * handle it, is printed and swallowed.
     */
    private void installApk(String apkPath) {
        try {
            File file = new File(apkPath);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(file));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri fileUri = FileProvider.getUriForFile(DataBus.getInstance().getAppContext(), "com.quadario.chatlive.file.path.share", file);
                intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAvatarPickerDialog() {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
        alertDialogBuilder.setFirstButton(R.string.album, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImage(10000);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setSecondButton(R.string.camera, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickImage(10001);
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setCancelButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    // source: 10000 为相册, 10001 为相机
    private void pickImage(final int source) {
        // Nothing happens until permissions are granted, and denial is ignored. The album path
        // passes the configured minimum avatar width for both size arguments, and the camera path
        // keeps the returned file path for the crop step.
        MediaPicker.askPermissions(this, REQUEST_CODE_MATISSE, new MediaPicker.PermissionCallback() {
            @Override
            public void onGranted() {
                if (10000 == source) {
                    MediaPicker.pickImages(ZJMainActivity.this, 1, REQUEST_CODE_PICK_IMAGE, DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidthAvatar, DataBus.getInstance().getConfigManager().getConfig().picUploadMinWidthAvatar);
                } else if (10001 == source) {
                    cameraImagePath = MediaPicker.openCamera(ZJMainActivity.this, REQUEST_CODE_CAMERA);
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    private void cropImage(String imagePath) {
        if (TextUtils.isEmpty(imagePath)) {
            return;
        }

        File dcimDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        // Each crop goes to a new file in the public DCIM directory named by the current millis
        // with a .jpg suffix; the crop is square, at most 1000 by 1000 pixels, and returns under
        // UCrop.REQUEST_CROP.
        Uri destinationUri = Uri.fromFile(new File(dcimDir, System.currentTimeMillis() + ".jpg"));

        UCrop.of(Uri.fromFile(new File(imagePath)), destinationUri)
                .withAspectRatio(1, 1)
                .withMaxResultSize(1000, 1000)
                .start(ZJMainActivity.this);
    }

    /**
     * Shows set_success on success or the server message on failure; no state in this activity
     * changes either way.
     */
    private void uploadAvatar(int source, String path) {
        ProfileRepository.getInstance().editProfile(this, source, path, new ResponseCallback<EditProfileModel>() {
            @Override
            public void onSuccess(String s, EditProfileModel editProfileModel) {
                ToastUtil.show(ZJMainActivity.this, R.string.set_success);
            }

            @Override
            public void onFailure(String type, String s1, String msg) {
                ToastUtil.show(ZJMainActivity.this, msg);
            }
        });
    }

    /**
     * Looks up the live fragment by the simple-name tag its tab was registered with, because
     * tabItems holds separate instances; findFragmentByTag yields null if that fragment has not
     * been created.
     */
    public Fragment getCurrentFragment() {
        TabItem item = tabItems.get(currentTab);
        FragmentManager fragmentManager = getSupportFragmentManager();
        return fragmentManager.findFragmentByTag(item.fragment.getClass().getSimpleName());
    }

    /**
     * Loads sign info, then shows the sign-in dialog each time the loaded info reports todaysign
     * as 0.
     */
    private void observeSignIn() {
        signViewModel = obtainViewModel(this, SignViewModel.class);
        signViewModel.loadSignInfo();
        signViewModel.signInfo.observe(this, new Observer<SignInfoModel>() {
            @Override
            public void onChanged(@Nullable SignInfoModel model) {
                if (model.data.todaysign == 0) {
                    new SignInDialog(ZJMainActivity.this, model).show();
                }
            }
        });
    }

    /**
     * Before Android O there is no per-app install permission to check, so it reports true.
     */
    boolean canInstallPackages() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getPackageManager().canRequestPackageInstalls();
        }
        return true;
    }

    public void setTabChangeListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }
}
