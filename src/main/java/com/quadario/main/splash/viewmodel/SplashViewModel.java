package com.quadario.main.splash.viewmodel;


import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.main.upgrade.viewmodel.UpgradeViewModel;

/**
 * Decides where the splash goes once the config is in: "gotomain" for a logged-in user,
 * "gotologin" otherwise.
 */
public class SplashViewModel extends ViewModel {

    public static final String TARGET_MAIN = "gotomain";
    public static final String TARGET_LOGIN = "gotologin";

    private final MutableLiveData<String> routeTarget = new MutableLiveData<>();
    private boolean routed;

    public LiveData<String> getRouteTarget() {
        return routeTarget;
    }

    /** Starts a splash: the app's config is asked for while the splash waits for the remote config. */
    public void init() {
        routed = false;
        DataBus.getInstance().getConfigManager().load();
    }

    /** Removes installers left from an earlier in-app upgrade. */
    public void checkUpgrade() {
        UpgradeViewModel.clearDownloads(DataBus.getInstance().getAppContext());
    }

    /** Runs when the remote config is ready; the route is given once. */
    public void handleConfig() {
        if (routed) {
            return;
        }
        routed = true;
        routeTarget.setValue(DataBus.getInstance().isLoggedIn() ? TARGET_MAIN : TARGET_LOGIN);
    }
}
