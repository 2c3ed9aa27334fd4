/*
 * Shows one floating call window at a time, either a video view or a voice view, and removes it
 * again. Each show method first removes any window already held in the shared static field. It
 * then sets the static width and height from dimension resources and builds the view with a
 * callback that removes the window before running the caller's exit action. The view goes to a
 * lazily created FloatingWindowHelper at the right screen edge, centred vertically and draggable.
 * Screen width, screen height and the helper are each built on first use from the application
 * context obtained through DataBus, and reused afterwards.
 */
package com.quadario.chatlive.libvideocall.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libvideocall.R;
import com.quadario.chatlive.libvideocall.floatwindow.view.AbstractFloatWindowView;
import com.quadario.chatlive.libvideocall.floatwindow.view.VideoFloatWindow;
import com.quadario.chatlive.libvideocall.floatwindow.view.VoiceFloatWindowView;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import com.quadario.chatlive.util.UiUtils;

public final class FloatWindowManager {
    public static final FloatWindowManager INSTANCE = new FloatWindowManager();
    /**
     * The one window currently on screen, or null. Both show methods and removeFloatWindowView
     * share it, so showing one kind of window replaces the other.
     */
    private static AbstractFloatWindowView floatWindowView = null;
    /**
     * Window size in pixels, used for the initial position. It starts at 100dp by 140dp in the
     * static block, but each show method overwrites it before use.
     */
    private static int width;
    private static int height;
    /**
     * Kotlin lazy holders: each provider runs once on the first getValue and its result is kept,
     * so the screen size is read only once and later reads reuse it.
     */
    private static final Lazy screenWidthDelegate;
    private static final Lazy screenHeightDelegate;
    private static final Lazy floatingWindowHelperDelegate;

    static {
        DataBus dataBus = DataBus.getInstance();
        width = UiUtils.dp2px(dataBus.getAppContext(), 100.0F);
        dataBus = DataBus.getInstance();
        height = UiUtils.dp2px(dataBus.getAppContext(), 140.0F);
        screenWidthDelegate = LazyKt.lazy(ScreenWidthProvider.INSTANCE);
        screenHeightDelegate = LazyKt.lazy(ScreenHeightProvider.INSTANCE);
        floatingWindowHelperDelegate = LazyKt.lazy(FloatingWindowHelperProvider.INSTANCE);
    }

    private FloatWindowManager() {
    }

    @JvmStatic
    public static final void showVideoFloatWindow(Context context, Intent param, final Function0<Unit> exit) {
        if (floatWindowView != null) {
            INSTANCE.removeFloatWindowView();
        }

        FloatWindowManager manager = INSTANCE;
        width = context.getResources().getDimensionPixelSize(R.dimen.dp_100);
        height = context.getResources().getDimensionPixelSize(R.dimen.dp_140);
        // The callback given to the view removes this window first and only then invokes the
        // caller's exit, so exit code runs after the view is detached and the field is null.
        floatWindowView = new VideoFloatWindow(context, param, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.removeAndExit();
                return Unit.INSTANCE;
            }

            public final void removeAndExit() {
                FloatWindowManager.INSTANCE.removeFloatWindowView();
                exit.invoke();
            }
        });
        // Puts the window flush with the right edge and centred vertically. For example, a
        // 1080x2340 screen and a 300x420 window give x = 780 and y = 960.
        int x = manager.getScreenWidth() - width;
        int y = (manager.getScreenHeight() - height) / 2;
        // true makes the window draggable, and the explicit width and height replace the helper's
        // default WRAP_CONTENT size.
        manager.getFloatingWindowHelper().addView(floatWindowView, x, y, true, width, height);
    }

    @JvmStatic
    public static final void showVoiceFloatWindow(Context context, Intent param, final Function0<Unit> exit) {
        if (floatWindowView != null) {
            INSTANCE.removeFloatWindowView();
        }

        FloatWindowManager manager = INSTANCE;
        // The voice window is square, so one resource size sets both sides.
        int size = context.getResources().getDimensionPixelSize(R.dimen.dp_80);
        width = size;
        height = size;
        floatWindowView = new VoiceFloatWindowView(context, param, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                this.removeAndExit();
                return Unit.INSTANCE;
            }

            public final void removeAndExit() {
                FloatWindowManager.INSTANCE.removeFloatWindowView();
                exit.invoke();
            }
        });
        int x = manager.getScreenWidth() - width;
        int y = (manager.getScreenHeight() - height) / 2;
        manager.getFloatingWindowHelper().addView(floatWindowView, x, y, true, width, height);
    }

    public final void removeFloatWindowView() {
        if (floatWindowView != null) {
            // The null check lets this run when nothing is shown; the field is cleared either way.
            this.getFloatingWindowHelper().removeView(floatWindowView);
        }

        floatWindowView = null;
    }

    private final int getScreenWidth() {
        // The lazy value is held as Object, so it is cast through Number to get the int.
        return ((Number) screenWidthDelegate.getValue()).intValue();
    }

    private final int getScreenHeight() {
        return ((Number) screenHeightDelegate.getValue()).intValue();
    }

    private final FloatingWindowHelper getFloatingWindowHelper() {
        return (FloatingWindowHelper) floatingWindowHelperDelegate.getValue();
    }

    private static final class FloatingWindowHelperProvider extends Lambda implements Function0 {
        public static final FloatingWindowHelperProvider INSTANCE = new FloatingWindowHelperProvider();

        private FloatingWindowHelperProvider() {
            super(0);
        }

        public Object invoke() {
            return this.getFloatingWindowHelper();
        }

        /**
         * Uses the application context from DataBus rather than the context passed to a show
         * method, so one helper serves every window shown.
         */
        public final FloatingWindowHelper getFloatingWindowHelper() {
            DataBus dataBus = DataBus.getInstance();
            Context appContext = dataBus.getAppContext();
            return new FloatingWindowHelper(appContext);
        }
    }

    private static final class ScreenHeightProvider extends Lambda implements Function0 {
        public static final ScreenHeightProvider INSTANCE = new ScreenHeightProvider();

        private ScreenHeightProvider() {
            super(0);
        }

        public Object invoke() {
            return this.getScreenHeight();
        }

        public final int getScreenHeight() {
            DataBus dataBus = DataBus.getInstance();
            Context appContext = dataBus.getAppContext();
            Resources resources = appContext.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            // heightPixels of the application resources' display metrics; through the lazy
            // delegate it is read once.
            return metrics.heightPixels;
        }
    }

    private static final class ScreenWidthProvider extends Lambda implements Function0 {
        public static final ScreenWidthProvider INSTANCE = new ScreenWidthProvider();

        private ScreenWidthProvider() {
            super(0);
        }

        public Object invoke() {
            return this.getScreenWidth();
        }

        public final int getScreenWidth() {
            DataBus dataBus = DataBus.getInstance();
            Context appContext = dataBus.getAppContext();
            Resources resources = appContext.getResources();
            DisplayMetrics metrics = resources.getDisplayMetrics();
            return metrics.widthPixels;
        }
    }
}
