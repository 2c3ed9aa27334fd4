/*
 * Handles the reply to the first-recharge request that
 * HoneyChatInviteManager.payUserViewFriendCheck sends, and schedules the invite prompt when the
 * reply's status is false.
 */
package com.quadario.main.discover;

import android.os.Handler;

import com.quadario.chatlive.biz2.model.balance.FirstRechargeBagModel;
import com.quadario.chatlive.log.AppLog;
import com.quadario.chatlive.net2.ResponseCallback;

public final class FirstRechargeCallback implements ResponseCallback<FirstRechargeBagModel> {
    FirstRechargeCallback() {
    }

    @Override
    public void onSuccess(String reqId, FirstRechargeBagModel result) {
        // A false status queues ShowInviteRunnable to post the value 1 five seconds later, on the
        // Looper of the thread that delivers this callback.
        if (!result.getData().getStatus()) {
            Handler handler = new Handler();
            handler.postDelayed(ShowInviteRunnable.INSTANCE, 5000L);
            AppLog.log("HoneyChatInviteManager", "payUserViewFriendCheck show");
        }

        // The flag is set whatever the status, so later checks skip the request; a failure leaves
        // it unset, so the next check asks again.
        HoneyChatInviteManager.getIsPayUserViewedFriend(HoneyChatInviteManager.INSTANCE).set(true);
    }

    @Override
    public void onFailure(String reqId, String errCode, String msg) {
        AppLog.log("HoneyChatInviteManager", "getFirstRechargeData error");
    }
}
