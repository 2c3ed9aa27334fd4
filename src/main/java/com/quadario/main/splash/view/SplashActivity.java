/*
 * Launch screen that handles any push payload in the starting intent, makes sure phone-state and
 * storage permissions are granted, then starts the session and config and waits for the splash
 * view model to name a route target. Control runs onCreate, then handleIntent, then
 * requestPermissions. initData runs only once the combined permission result is granted, and it
 * registers the observers that lead to navigateNext or to showUpdateDialog. A launcher MAIN intent
 * that reaches a non-root instance is handled and finished at once, so an existing task is not
 * restarted behind it. Every way forward ends with finish, whether that is navigation, cancelling
 * a permission prompt or either update button.
 */
package com.quadario.main.splash.view;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.update.UpdateApi;
import com.quadario.chatlive.biz2.model.config.RCConfigModel;
import com.quadario.chatlive.biz2.model.config.UpdateModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.MarketUtil;
import com.quadario.chatlive.util.BrowserUtil;
import com.quadario.libdd.StatisticsReporter;
import com.quadario.libdd.UmengStatistics;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.main.R;
import com.quadario.main.splash.viewmodel.SplashViewModel;
import com.quadario.main.upgrade.dialog.UpgradeDialog;
import com.quadario.main.upgrade.viewmodel.UpgradeViewModel;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 启动页面
 */

public class SplashActivity extends LanguageActivity {

    /**
     * Request code for the app-settings screen; onActivityResult matches it to run the permission
     * check again.
     */
    public static final int REQUEST_CODE_SETTINGS = 0x3EBD;
    private SplashViewModel splashViewModel;
    private UpgradeViewModel upgradeViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a launcher MAIN intent is finished early. Any other intent on a non-root instance
        // goes through the full startup. handleIntent gets false there because the caller finishes
        // by itself.
        if (!isTaskRoot()) { //如果不处于根部则不创建
            Intent intent = getIntent();
            if(intent != null && intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(intent.getAction())){
                handleIntent(false);
                finish();
                return;
            }
        }
        // With true, a push that is routed to an already active main screen finishes this
        // activity.
        handleIntent(true);
        setContentView(R.layout.zj_libmain_activity_splash);
        requestPermissions();
    }

    private void handleIntent(boolean needfinish) {
        Intent intent = getIntent();
        if (intent != null) {
            // The action extra carries a JSON string. The parse helpers return an empty string
            // when it is absent or is not JSON.
            String action = intent.getStringExtra("action");
            String pushId = intent.getStringExtra("push_id");
            // A missing push id is reported as an empty string rather than null.
            if(pushId == null){
                pushId = "";
            }
            if (intent.hasExtra("action")) {
                AppLog.info("fcm action:", action);
                AppLog.info("fcm pushId:", pushId);
                String act = parseAction(action);
                String scheme = parseScheme(action);
                // A payload without an act field is treated as "appurl".
                if(TextUtils.isEmpty(act)){
                    act = "appurl";
                }

                final String finalPushId = pushId;
                // The push report is posted to the DataBus handler instead of running inline
                // during onCreate.
                DataBus.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        AppLog.info("fcm pushDD:", finalPushId);
                        reportPush(finalPushId);
                    }
                });
                // A "michat" act hands its michat field to DataBus. Any other act is routed now
                // when the main screen is active, but only when a scheme is present. Otherwise the
                // act is stored as the launch action for later.
                if(act.equals("michat")){
                    String michat = parseMichat(action);
                    if(!TextUtils.isEmpty(michat)){
                        DataBus.getInstance().handleMichat(michat);
                    }
                }else{
                    if(DataBus.getInstance().isMainActive()){
                        if(!TextUtils.isEmpty(scheme)){
                            ActionRouter.route(this, act, scheme);
                        }
                        if(needfinish){
                            finish();
                        }
                    }else{
                        DataBus.getInstance().setLaunchAction(act, scheme);
                    }
                }

            }
            // This runs for every intent, with or without a push. The session resumes only when a
            // token exists and the socket reports itself available.
            if(!TextUtils.isEmpty(DataBus.getInstance().getToken()) && IMSocketBase.getInstance().isAvailable()){
                DataBus.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        DataBus.getInstance().resumeSession();
                    }
                });
            }
        }
    }

    /**
     * Reporting failures are caught and printed, so a push can never break startup.
     */
    private void reportPush(String pushId){
        try {
            Map<String, String> map = new HashMap<>();
            map.put("action", "1");
            map.put("push_id", pushId);
            StatisticsReporter.getInstance().report(map);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * If parsing throws, jsonObject stays null and an empty string is returned. optString also
     * returns an empty string when the key is missing: parseAction on {"scheme":"x"} gives "".
     */
    private String parseAction(String actString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(actString);
        } catch (Exception e) {

        }

        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString("act");
    }

    private String parseScheme(String actString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(actString);
        } catch (Exception e) {

        }

        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString("scheme");
    }

    private String parseMichat(String actString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(actString);
        } catch (Exception e) {

        }

        if (jsonObject == null) {
            return "";
        }
        return jsonObject.optString("michat");
    }

    /**
     * Reads the nested linkvmsg.path. If either the outer JSON or the linkvmsg object is missing,
     * it returns an empty string.
     */
    private String parseLinkPath(String actString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(actString);
        } catch (Exception e) {

        }

        if (jsonObject == null) {
            return "";
        }

        JSONObject linkObj = jsonObject.optJSONObject("linkvmsg");
        if (linkObj == null) {
            return "";
        }
        return linkObj.optString("path");
    }

    /**
     * Runs only after permissions are granted. The session starts before the view models are
     * obtained, and init runs before checkUpgrade. The two observers are then tied to this
     * activity's lifecycle.
     */
    private void initData() {
        DataBus.getInstance().initSession();
        splashViewModel = obtainSplashViewModel(this);
        upgradeViewModel = obtainUpgradeViewModel(this);
        splashViewModel.init();
        splashViewModel.checkUpgrade();

        // Every config emission calls handleConfig. LiveData also delivers a value that is already
        // set as soon as the observer subscribes.
        DataBus.getInstance().getConfigManager().getRCConfig().observe(this, new Observer<RCConfigModel>() {
            @Override
            public void onChanged(RCConfigModel rcConfigModel) {
                onConfigReady(rcConfigModel);
            }

            public void onConfigReady(RCConfigModel model){
                splashViewModel.handleConfig();
            }
        });

        splashViewModel.getRouteTarget().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String target) {
                onRouteTarget(target);
            }

            public void onRouteTarget(final String target){
                // When update checks are on, a successful response shows the update dialog instead
                // of navigating. A failure falls through to the normal route.
                if(DataBus.getInstance().isUpdateCheckEnabled()){
                    UpdateApi.getInstance().checkUpdate(null, DataBus.getInstance().getVersionName(), new ResponseCallback<UpdateModel>() {
                        @Override
                        public void onSuccess(String reqId, UpdateModel updateModel) {
                            showUpdateDialog(updateModel);
                        }

                        @Override
                        public void onFailure(String reqId, String errCode, String errMsg) {
                            navigateNext(target);
                        }
                    });
                }else{
                    navigateNext(target);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void navigateNext(String target){
        // Only "gotomain" and "gotologin" open a screen. Any other target just finishes the
        // splash.
        if (target.equals("gotomain")) {
            StorageManager.getInstance().put(StorageKey.MEETPAGE, "-1");
            HomeNavigator.getInstance().openMain();
        } else if (target.equals("gotologin")) {
            Router.openLogin();
        }
        finish();
    }

    /**
     * Because the providers are scoped to the activity, they return the same instance across
     * configuration changes.
     */
    static public SplashViewModel obtainSplashViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(SplashViewModel.class);
    }

    static public UpgradeViewModel obtainUpgradeViewModel(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(UpgradeViewModel.class);
    }

    protected String[] getPermissions() {
        return new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * Returns true as soon as any listed permission is not granted, so a single missing one
     * triggers the request.
     */
    protected boolean hasMissingPermissions() {
        for (String permission : getPermissions()) {
            int result = ContextCompat.checkSelfPermission(this, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return true;
            }

        }
        return false;
    }

    /**
     * requestEachCombined emits one combined Permission. granted is true only if every permission
     * was granted, and the rationale flag is true if any denied permission can still be asked for
     * in-app.
     */
    private void requestPermissions() {
        if(hasMissingPermissions()) {
            final RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions
                    .requestEachCombined(getPermissions())
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                initData();
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                showPermissionDialog(false);
                            } else {
                                // Denied without the rationale flag means the system will not
                                // prompt again, so the dialog offers the settings screen.
                                showPermissionDialog(true);
                            }
                        }
                    });
        }else{
            initData();
        }
    }

    /**
     * The check reruns whatever resultCode the settings screen returns, because only the actual
     * permission state matters.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_SETTINGS){
            requestPermissions();
        }
    }

    /**
     * Both branches show the same message and a cancel button that closes the app. They differ
     * only in the positive button, which opens app settings in one and asks again in-app in the
     * other.
     */
    private void showPermissionDialog(boolean shouldGoSettings){
        if(shouldGoSettings){
            com.zhihu.matisse.AppAlertDialog.Builder dialog = new com.zhihu.matisse.AppAlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.permission_camera_record));
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
            dialog.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //开启
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A package: URI with this app's package name opens its own details page in
                    // system settings.
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivityForResult(intent, REQUEST_CODE_SETTINGS);
                }
            });
            dialog.create().show();
        }else{
            // 用户拒绝权限授权
            com.zhihu.matisse.AppAlertDialog.Builder dialog = new com.zhihu.matisse.AppAlertDialog.Builder(this);
            dialog.setMessage(getString(R.string.permission_camera_record));
            dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //取消
                    dialog.dismiss();
                    SplashActivity.this.finish();
                }
            });
            dialog.setPositiveButton(getString(R.string.to_allow), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //开启
                    dialog.dismiss();
                    requestPermissions();
                }
            });
            dialog.create().show();
        }
    }

    public void showUpdateDialog(final UpdateModel model){
        UpgradeDialog.UpgradeDialogBuilder dialog = new UpgradeDialog.UpgradeDialogBuilder(this);
        dialog.setTitle(R.string.update_apk_title);
        // Each changelog line is prefixed with a newline: ["a","b"] becomes "\na\nb".
        List<String> uplog_list = model.data.android.uplog;
        StringBuilder uplog = new StringBuilder();
        for(String log : uplog_list){
            uplog.append("\n" + log);
        }
        dialog.setMessage(uplog.toString());
        // With cancel disabled both ways, the user has to pick a button, and both buttons finish
        // the activity.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setNegativeButton(R.string.update_apk_later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SplashActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton(R.string.update_apk, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // jump 0 always opens the download URL in a browser. Any other value tries the
                // store app by package name and falls back to the browser when no market is
                // installed.
                if(model.data.android.jump == 0){
                    // 浏览器打开页面
                    BrowserUtil.open(SplashActivity.this, model.data.android.downloadurl);
                }else{
                    if(MarketUtil.hasMarket(SplashActivity.this)){
                        MarketUtil.openMarket(SplashActivity.this, model.data.android.pkg, "com.android.vending");
                    }else{
                        BrowserUtil.open(SplashActivity.this, model.data.android.downloadurl);
                    }
                }
                SplashActivity.this.finish();
            }
        });
        dialog.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics resume and pause calls are paired with the activity lifecycle so session
        // time is counted only while the splash is visible.
        UmengStatistics.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStatistics.getInstance().onPause(this);
    }


}
