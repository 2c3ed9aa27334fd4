package com.quadario.main.splash.viewmodel;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.main.upgrade.viewmodel.UpgradeViewModel;

/**
 * Decides where the splash goes once the config is in: "gotomain" for a logged-in user,
 * "gotologin" otherwise. If the config never arrives, the decision is taken after
 * CONFIG_WAIT_MS so the splash cannot hang.
 */
public class SplashViewModel extends ViewModel {

    public static final String TARGET_MAIN = "gotomain";
    public static final String TARGET_LOGIN = "gotologin";
    static final long CONFIG_WAIT_MS = 3000L;

    private final MutableLiveData<String> routeTarget = new MutableLiveData<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable configTimeout = this::handleConfig;
    private boolean routed;

    public LiveData<String> getRouteTarget() {
        return routeTarget;
    }

    public void init() {
        routed = false;
        handler.postDelayed(configTimeout, CONFIG_WAIT_MS);
    }

    /** Removes installers left from an earlier in-app upgrade. */
    public void checkUpgrade() {
        UpgradeViewModel.clearDownloads(DataBus.getInstance().getAppContext());
    }

    /** Runs when the remote config is ready; the route is given once. */
    public void handleConfig() {
        handler.removeCallbacks(configTimeout);
        if (routed) {
            return;
        }
        routed = true;
        routeTarget.setValue(DataBus.getInstance().isLoggedIn() ? TARGET_MAIN : TARGET_LOGIN);
    }

    @Override
    protected void onCleared() {
        handler.removeCallbacks(configTimeout);
    }
}
