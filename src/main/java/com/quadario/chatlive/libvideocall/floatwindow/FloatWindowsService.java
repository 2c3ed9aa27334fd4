/*
 * Service that keeps a floating voice or video call window on screen. onStartCommand reads the
 * "type" extra, records it in CURRENT_TYPE and asks FloatWindowManager to show the matching
 * window, passing a callback that stops this service. onDestroy then removes the window view and
 * clears IS_RUN. IS_RUN tracks the span from onCreate to onDestroy, and both static fields are
 * exposed to other code through Companion.
 */
package com.quadario.chatlive.libvideocall.floatwindow;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.quadario.chatlive.log.AppLog;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 全局通话浮窗服务
 */
public final class FloatWindowsService extends Service {

    /**
     * 启动服务时Intent中携带悬浮窗类型的key
     */
    public static final String KEY_TYPE = "type";

    /**
     * 视频悬浮窗
     */
    public static final String TYPE_VIDEO = "video";

    /**
     * 语音悬浮窗
     */
    public static final String TYPE_VOICE = "voice";
    private static final String TAG = "FloatWindowsService";

    /**
     * 是否正在运行FloatWindows
     */
    private static boolean IS_RUN = false;

    /**
     * 服务运行类型： 语音对话、视频对话
     */
    private static String CURRENT_TYPE = "video";
    /**
     * Single shared Companion instance giving static-style access to IS_RUN and CURRENT_TYPE.
     */
    public static final FloatWindowsService.Companion Companion = new FloatWindowsService.Companion(null);

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any onStartCommand, so it is already true while the type is still being
        // checked.
        IS_RUN = true;
        AppLog.log(TAG, "onCreate");
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        AppLog.log(TAG, "onStartCommand");
        // A null intent shows nothing and returns START_NOT_STICKY without throwing.
        if (intent != null) {
            String type = intent.getStringExtra("type");
            if (type != null) {
                // Each case confirms the match with equals, so a different string with the same
                // hash falls through to the exception.
                switch(type.hashCode()) {
                    case 112386354:
                        if (type.equals("voice")) {
                            CURRENT_TYPE = "voice";
                            // The callback lets the window stop the service. stopSelf leads to
                            // onDestroy, which removes the view and clears IS_RUN.
                            FloatWindowManager.showVoiceFloatWindow(this, intent, new Function0() {
                                @Override
                                public Object invoke() {
                                    this.stopFloatWindowService();
                                    return Unit.INSTANCE;
                                }

                                public final void stopFloatWindowService() {
                                    FloatWindowsService.this.stopSelf();
                                }
                            });
                            // START_NOT_STICKY means the system does not recreate the service on
                            // its own after killing it.
                            return START_NOT_STICKY;
                        }
                        break;
                    case 112202875:
                        if (type.equals("video")) {
                            CURRENT_TYPE = "video";
                            FloatWindowManager.showVideoFloatWindow(this, intent, new Function0() {
                                @Override
                                public Object invoke() {
                                    this.stopFloatWindowService();
                                    return Unit.INSTANCE;
                                }

                                public final void stopFloatWindowService() {
                                    FloatWindowsService.this.stopSelf();
                                }
                            });
                            return START_NOT_STICKY;
                        }
                }
            }

            // Reached for a missing, unknown or mismatched type; the exception propagates out of
            // onStartCommand.
            throw new RuntimeException("FloatWindowsService type error, please choose TYPE_VIDEO or TYPE_VOICE");
        } else {
            return START_NOT_STICKY;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it only works as a started service.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.log(TAG, "onDestroy");
        // Runs on every destroy, whether the stop came from the window callback or from elsewhere.
        FloatWindowManager.INSTANCE.removeFloatWindowView();
        IS_RUN = false;
    }

    public static final class Companion {
        /**
         * These setters change the static fields without any lifecycle change, so IS_RUN can
         * disagree with whether the service is actually running.
         */
        public final void setIS_RUN(boolean isRun) {
            FloatWindowsService.IS_RUN = isRun;
        }

        public final boolean getIS_RUN() {
            return FloatWindowsService.IS_RUN;
        }

        public final void setCURRENT_TYPE(String type) {
            FloatWindowsService.CURRENT_TYPE = type;
        }

        public final String getCURRENT_TYPE() {
            return FloatWindowsService.CURRENT_TYPE;
        }

        private Companion() {
        }

        /**
         * Takes an unused marker argument; it is called only to create the Companion instance,
         * with null.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
