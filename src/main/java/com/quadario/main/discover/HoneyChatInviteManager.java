/*
 * Decides when to ask observers to show an invite, and publishes the decision as an Integer on one
 * shared LiveData. Two triggers feed it: every period-th person-center view posts 0, and a
 * pay-user check requests first-recharge data, whose callback may post 1 after a delay. Both
 * triggers stop early when config disables the feature or the user's gender is "2". All state is
 * static, so every caller shares one view counter and one flag, and the flag stops the network
 * request once a reply has arrived.
 */
package com.quadario.main.discover;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.quadario.chatlive.biz2.model.config.ClientConfModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.biz2.pay.PayApi;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.log.AppLog;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class HoneyChatInviteManager {

    public static final int SHOW_REASON_PAY_USER = 0;
    public static final int SHOW_REASON_VIEW_PERSON = 1;

    private static final String TAG = "HoneyChatInviteManager";

    public static final HoneyChatInviteManager INSTANCE = new HoneyChatInviteManager();

    /**
     * Counts only the views that pass the enable and gender checks, and is never reset.
     */
    private static final AtomicInteger personCenterViewCount = new AtomicInteger(0);

    private static final MutableLiveData<Integer> show = new MutableLiveData<>();

    private static final AtomicBoolean isPayUserViewedFriend = new AtomicBoolean(false);

    private static final LiveData<Integer> showLiveData = show;

    private HoneyChatInviteManager() {
    }

    /**
     * Lets FirstRechargeCallback and ShowInviteRunnable post on the same LiveData that observers
     * read.
     */
    public static final MutableLiveData getShow(HoneyChatInviteManager manager) {
        return show;
    }

    public static final AtomicBoolean getIsPayUserViewedFriend(HoneyChatInviteManager manager) {
        return isPayUserViewedFriend;
    }

    /**
     * 是否应该展示该窗口
     */
    public final LiveData<Integer> getShowLiveData() {
        return showLiveData;
    }

    public final void personCenterViewIncrement() {
        if (!isEnable()) {
            return;
        }

        if (isFemale()) {
            return;
        }

        personCenterViewCount.incrementAndGet();

        int period = 0;

        try {
            DataBus dataBus = DataBus.getInstance();
            ConfigManager configManager = dataBus.getConfigManager();
            ClientConfModel clientConfModel = configManager.getClientConfig();
            // A missing config or missing field throws here and leaves period at 0.
            period = clientConfModel.getData().mlswtich.homeTimes;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Both 0 from config and a failed read fall back to 3. With period 3, views 3, 6, 9 post 0
        // and the others post nothing.
        if (period == 0) {
            period = 3;
        }

        if (personCenterViewCount.get() % period == 0) {
            // postValue is used so the result reaches observers even when this is called off the
            // main thread.
            show.postValue(0);
        }

        AppLog.log(TAG, "period: " + period + " , personCenterViewIncrement: " + personCenterViewCount.get());

    }

    public final void payUserViewFriendCheck() {
        if (!isEnable()) {
            return;
        }

        if (isFemale()) {
            return;
        }

        AppLog.log(TAG, "payUserViewFriendCheck");

        // After a successful reply the check sends no further request.
        if (isPayUserViewedFriend.get()) {
            return;
        }

        PayApi.instance().getFirstRechargeData(null, new FirstRechargeCallback());
    }

    private final boolean isFemale() {
        DataBus dataBus = DataBus.getInstance();
        LiveData<UserInfo> userInfoLiveData = dataBus.getUserInfo();
        UserInfo userInfo = userInfoLiveData != null ? userInfoLiveData.getValue() : null;
        // Missing user info or gender counts as "2", so nothing shows until user info has loaded.
        String gender = userInfo != null && userInfo.gender != null ? userInfo.gender : "2";
        return gender.equals("2");

    }

    private final boolean isEnable() {
        DataBus dataBus = DataBus.getInstance();
        ConfigManager configManager = dataBus.getConfigManager();
        return configManager.isHoneyChatInviteEnabled();
    }
}
