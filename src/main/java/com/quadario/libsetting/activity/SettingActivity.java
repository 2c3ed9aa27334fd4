/*
 * Builds the settings menu and routes each tap: initViews attaches this activity as the click
 * listener for every row, and onClick either opens a sub-screen activity, asks HomeNavigator to
 * log out, or shows a confirmation dialog. The two dialogs run their clearing action only from the
 * positive button. Cache clearing runs on a new background thread through CacheClearTask. Chat
 * history is cleared through ChatMessageStore for the uid DataBus currently holds. The mainHandler
 * field is shared so that the background task can post its result toast back to the UI thread.
 */
package com.quadario.libsetting.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quadario.chatlive.biz2.db.store.ChatMessageStore;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.CacheUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libsetting.R;
import com.quadario.libuikit.dialog.CommonDialog.AlertDialogBuilder;

public class SettingActivity extends BaseSettingActivity implements View.OnClickListener {

    /**
     * Bound to the main looper so that CacheClearTask, which runs on a plain Thread, can hand its
     * toast back to the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public int getLayoutId() {
        return R.layout.pl_libsetting_activity_setting;
    }

    /**
     * Every row uses this activity as its single listener, and onClick tells the rows apart by
     * view id.
     */
    @Override
    protected void initViews() {
        setTitleText(getResources().getString(R.string.set_title));
        findViewById(R.id.tv_setting_account_safe).setOnClickListener(this);
        findViewById(R.id.tv_setting_notify).setOnClickListener(this);
        findViewById(R.id.tv_setting_language).setOnClickListener(this);
        findViewById(R.id.tv_setting_clear_cache).setOnClickListener(this);
        findViewById(R.id.tv_setting_clear_chatmessage).setOnClickListener(this);
        findViewById(R.id.tv_setting_switch_stream).setOnClickListener(this);
        findViewById(R.id.tv_setting_abort).setOnClickListener(this);
        findViewById(R.id.tv_setting_logout).setOnClickListener(this);

        // The server-switch and dd_log rows stay hidden, with no listener, unless this passes. For
        // example, a channel "store_qa" passes, but "qa_store" does not, because only the suffix
        // is checked.
        if (AppLog.isDebug() || AppInfoUtil.getChannel().endsWith("qa")) {
            View switchServerView = findViewById(R.id.tv_setting_switch_server);
            switchServerView.setVisibility(View.VISIBLE);
            switchServerView.setOnClickListener(this);

            View ddLogView = findViewById(R.id.tv_setting_dd_log);
            ddLogView.setVisibility(View.VISIBLE);
            ddLogView.setOnClickListener(this);
        }
    }

    /**
     * Dispatches on the clicked view's id. An id that is not listed falls through every branch and
     * does nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_setting_account_safe) {//账号安全
            startActivity(new Intent(this, SettingAccountSafeActivity.class));
        } else if (id == R.id.tv_setting_notify) {//消息通知
            startActivity(new Intent(this, SettingNotifyTipActivity.class));
        } else if (id == R.id.tv_setting_language) {//语言
            startActivity(new Intent(this, SettingLanguageActivity.class));
        } else if (id == R.id.tv_setting_clear_cache) {//清除缓存
            showClearCacheDialog();
        } else if (id == R.id.tv_setting_clear_chatmessage) {//清除本地聊天记录
            showClearChatDialog();
        } else if (id == R.id.tv_setting_switch_stream) { // 切换推流器
            startActivity(new Intent(this, SettingSwitchStreamActivity.class));
        } else if (id == R.id.tv_setting_switch_server) { // 切换服务器环境
            startActivity(new Intent(this, SettingSwitchServerActivity.class));
        } else if (id == R.id.tv_setting_dd_log) { // 日志
            startActivity(new Intent(this, DDLogActivity.class));
        } else if (id == R.id.tv_setting_abort) {//关于
            startActivity(new Intent(this, SettingAboutActivity.class));
        } else if (id == R.id.tv_setting_logout) {//退出登录
            // Logout is triggered directly, with no confirmation dialog, unlike the two clearing
            // actions.
            HomeNavigator.getInstance().logout();
        }
    }

    /**
     * The positive button dismisses the dialog before starting the clearing thread. The negative
     * button only dismisses it, so nothing is cleared.
     */
    private void showClearCacheDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(R.string.pl_libsetting_are_you_sure_clean_cache);
        builder.setPositiveButton(getResources().getString(R.string.set_clear_cache), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Each confirmation starts its own new Thread, so confirming twice runs two
                // independent clearing tasks.
                new Thread(new CacheClearTask()).start();
            }
        }, getResources().getColor(R.color.c_fe3303));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Same dialog shape as the cache dialog, but clearAll runs directly inside the click callback
     * rather than on a background thread. It is scoped to the app context and the current uid from
     * DataBus.
     */
    private void showClearChatDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(R.string.pl_libsetting_are_you_sure_syncmsg);
        builder.setPositiveButton(getResources().getString(R.string.set_clear_chatmessage), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ChatMessageStore.getInstance(DataBus.getInstance().getAppContext(), DataBus.getInstance().getUid()).clearAll();
            }
        }, getResources().getColor(R.color.c_fe3303));
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Inner (non-static) class, so it reaches SettingActivity.this for the CacheUtil calls and for
     * mainHandler.
     */
    class CacheClearTask implements Runnable {

        @Override
        public void run() {
            // Any exception from clearing or measuring is caught and dropped, so the user then
            // sees neither a toast nor an error.
            try {
                CacheUtil.clearAllCache(SettingActivity.this);
                // The size is measured again after clearing, and the toast is posted only when the
                // returned string begins with "0.0". Any other prefix ends the task silently.
                String cacheSize = CacheUtil.getTotalCacheSize(SettingActivity.this);
                if (cacheSize.startsWith("0.0")) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(SettingActivity.this, R.string.cache_clear);
                        }
                    });
                }
            } catch (Exception e) {

            }
        }
    }
}
