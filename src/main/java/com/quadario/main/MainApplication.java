package com.quadario.main;

import android.app.Application;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.launcher.ARouter;
import com.quadario.chatlive.libcenter.center.view.fragment.CenterFragment;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.remoteconfig.RemoteConfig;
import com.quadario.chatlive.router.path.RoutePaths;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.main.discover.view.fragment.DiscoverFragment;
import com.quadario.main.encounter.view.fragment.EncounterFragment2;
import com.quadario.main.live.view.fragment.LiveFragment;
import com.quadario.main.message.view.fragment.UserListFragment;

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
        // Pictures in Java heap buffers: no native memory pool or native code is needed.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this, com.facebook.imagepipeline.core.ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(com.facebook.imagepipeline.core.MemoryChunkType.BUFFER_MEMORY).build(), null, false);
        // The picture browser's zoomable view loads through Glide.
        com.github.piasy.biv.BigImageViewer.initialize(com.github.piasy.biv.loader.glide.GlideImageLoader.with(this));
        // Facebook (share dialogs on the go-live screen and in the rooms), started as the library's
        // init provider starts it, with the app id from resources. Auto-init off: not fully
        // initialised, the SDK logs no app events and sends none of its own Graph queries.
        com.facebook.FacebookSdk.setApplicationId(getString(R.string.facebook_app_id));
        com.facebook.FacebookSdk.setAutoInitEnabled(false);
        com.facebook.FacebookSdk.setAutoLogAppEventsEnabled(false);
        com.facebook.FacebookSdk.setAdvertiserIDCollectionEnabled(false);
        com.facebook.FacebookSdk.sdkInitialize(this);
        // Incoming calls and the call signals (agree, reject, cancel, quit) reach the call manager.
        com.quadario.chatlive.videocall.CallManager.getInstance().registerObservers();
        // A level-up notice from the IM server shows the level-up screen.
        com.quadario.libsocket.api.IMSocketBase.getInstance().userCallbacks.userLevelCallback.addObserver(com.quadario.chatlive.router.Router::openLevelUp);
        FirebaseStatistics.init(this, new HashMap<String, String>());
        ARouter.init(this);
        // The main screen's tabs, by path. ARouter finds the route groups its annotation processor
        // writes by scanning the app's dex files; the groups are handed to it here instead.
        ARouter.getInstance().addRouteGroup(fragments(RoutePaths.DiscoverFragmentPath, DiscoverFragment.class,
                RoutePaths.LiveFragmentPath, LiveFragment.class, RoutePaths.MessageFragmentPath, UserListFragment.class,
                RoutePaths.EncounterFragmentPath, EncounterFragment2.class));
        ARouter.getInstance().addRouteGroup(fragments(RoutePaths.CenterFragmentPath, CenterFragment.class));
        // ARouter's own services (autowired injection) are a route group in its library.
        ARouter.getInstance().addRouteGroup(new com.alibaba.android.arouter.routes.ARouter$$Group$$arouter());
    }

    /** A route group of fragments, given as path, class, path, class, ...; one group per path prefix. */
    private static IRouteGroup fragments(final Object... pathsAndClasses) {
        return map -> {
            for (int i = 0; i < pathsAndClasses.length; i += 2) {
                String path = (String) pathsAndClasses[i];
                String group = path.substring(1, path.indexOf('/', 1));
                map.put(path, RouteMeta.build(RouteType.FRAGMENT, (Class<?>) pathsAndClasses[i + 1], path, group, -1, Integer.MIN_VALUE));
            }
        };
    }
}
