package com.quadario.main;

import android.app.Application;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.remoteconfig.RemoteConfig;
import com.quadario.libdd.FirebaseStatistics;

import java.util.HashMap;

/**
 * The application named by the manifest: starts what every screen relies on before the launcher
 * activity runs (the data bus with its saved session and the IM socket, analytics, remote config).
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // First, so that the fetch it starts is the one that tells the config manager.
        RemoteConfig.doInitFirebaseRemoteConfig(DataBus.getInstance().getConfigManager()::onRemoteConfigFetched);
        DataBus.getInstance().init(this);
        FirebaseStatistics.init(this, new HashMap<String, String>());
    }
}
