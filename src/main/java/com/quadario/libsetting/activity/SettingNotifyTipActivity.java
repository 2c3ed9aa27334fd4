/*
 * Shows a prompt row for turning on notifications and an account-safety row. onResume hides the
 * prompt while notifications are enabled and shows it otherwise, so coming back from system
 * settings refreshes it. Taps on the account-safety row are throttled through lastClickTime.
 */
package com.quadario.libsetting.activity;

import android.view.View;
import android.widget.RelativeLayout;

import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.NotificationUtils;
import com.quadario.libsetting.R;

public class SettingNotifyTipActivity extends BaseSettingActivity implements View.OnClickListener {

    /**
     * Minimum gap in milliseconds between two accepted taps on the account-safety row.
     */
    public static final long CLICK_INTERVAL = 1000;
    private long lastClickTime = 0;

    RelativeLayout notifyToggleLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libsetting_activity_notify_tip;
    }

    @Override
    protected void initViews() {
        setTitleText(getResources().getString(R.string.set_notify));
        notifyToggleLayout = findViewById(R.id.set_turn_on_notifaction);
        notifyToggleLayout.setOnClickListener(this);
        findViewById(R.id.tv_account_safe).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_account_safe) {
            long currentTime = System.currentTimeMillis();
            // Example: taps at 5000 ms and 5800 ms give a gap of 800, which is not over 1000, so
            // the second tap is ignored. A tap at 6100 ms gives a gap of 1100 and is accepted.
            if (currentTime - lastClickTime > CLICK_INTERVAL) {
                lastClickTime = currentTime;
                Router.openAccountSafe("");
            }
        } else if (id == R.id.set_turn_on_notifaction) {
            // The callback is empty. The prompt's visibility is updated only by onResume when this
            // screen returns.
            NotificationUtils.openNotificationSettings(this, new NotificationUtils.NotificationCallback() {

                @Override
                public void onResult() {

                }
            });
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (NotificationUtils.isNotificationEnabled(this)) {
            notifyToggleLayout.setVisibility(View.GONE);
        } else {
            notifyToggleLayout.setVisibility(View.VISIBLE);
        }
    }
}
