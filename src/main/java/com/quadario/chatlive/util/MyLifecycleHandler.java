/*
 * Singleton that registers once with the application, reached through DataBus, and passes each
 * activity start and stop to the listeners added to it. The other lifecycle callbacks do nothing.
 */
package com.quadario.chatlive.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.quadario.chatlive.databus.DataBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the app's activity start and stop events on to listeners (for example to tell when the
 * app goes to the background). Registers itself with the application on first use.
 */
public final class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    public interface LifecycleListener {
        void onActivityStarted(Activity activity);

        void onActivityStopped(Activity activity);
    }

    private static MyLifecycleHandler instance;

    /**
     * Copy-on-write lets a listener add or remove listeners, itself included, during dispatch;
     * each loop walks the snapshot taken when it began.
     */
    private final List<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    private MyLifecycleHandler() {
    }

    /**
     * Synchronized so two threads cannot each create an instance and register it twice. DataBus
     * must already hold the app context on the first call.
     */
    public static synchronized MyLifecycleHandler getInstance() {
        if (instance == null) {
            instance = new MyLifecycleHandler();
            ((Application) DataBus.getInstance().getAppContext().getApplicationContext())
                    .registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void addListener(LifecycleListener listener) {
        // Null and already-added listeners are ignored, so each listener hears every event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(LifecycleListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
