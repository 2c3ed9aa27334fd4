/*
 * Adds views as overlay windows through WindowManager and keeps each view's LayoutParams in a map,
 * so later updates, drags and removals work on that same params object. The addView overloads
 * differ only in whether they set position, size, dragging or the full params. Each returns at
 * once after destroy and skips a view already in the map. DragTouchListener moves a window with
 * the finger and, on release, animates it to the nearer side edge. From API 23 overlay windows
 * need a permission, which the static checkOverlayPermission tests and can request.
 */
package com.quadario.chatlive.libvideocall.floatwindow;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 辅助浮动窗口添加显示和控制
 * 浮动窗口如果持有 Activity 的 Context 并且需要在 Activity 销毁后移除浮动窗口的话 记得手动在 finish 或者 onDestroy 中移除浮动窗口
 */
public class FloatingWindowHelper {
    /**
     * Maps each view that was added and not yet removed to its params. It is null until the first
     * add and again after destroy.
     */
    private Map<View, WindowManager.LayoutParams> viewParams;
    private WindowManager windowManager;
    /**
     * Width in pixels of the default display, read once here and used to pick the snap edge.
     */
    private int screenWidth;

    /**
     * Scaled distance a touch may travel and still count as a tap; used on release to decide
     * whether the window was dragged.
     */
    private int touchSlop;

    public FloatingWindowHelper(Context context) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 创建浮动窗口的默认参数
     */
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // From API 26 overlays must use TYPE_APPLICATION_OVERLAY; older releases use TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner.
        // The position arguments and the drag and snap code rely on this.
        params.gravity = Gravity.START | Gravity.TOP;
        // NOT_FOCUSABLE keeps key input with the app behind. NOT_TOUCH_MODAL sends touches outside
        // this window to the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        return params;
    }

    /**
     * 在默认位置添加浮动窗口
     *
     * @param view 要添加的窗口视图
     */
    public void addView(View view) {
        if (windowManager == null) {
            return;
        }
        if (viewParams == null) {
            viewParams = new HashMap<>();
        }
        // A view already in the map is skipped, so adding it twice does not attach it twice.
        if (!viewParams.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            viewParams.put(view, params);
            windowManager.addView(view, params);
        }
    }

    /**
     * 添加浮动窗口
     *
     * @param view 要添加的窗口视图
     * @param x    浮动窗口 x 轴起始位置，窗口在屏幕的左上角作为起始位置
     * @param y    浮动窗口 y 轴起始位置，窗口在屏幕的左上角作为起始位置
     */
    public void addView(View view, int x, int y) {
        if (windowManager == null) {
            return;
        }
        if (viewParams == null) {
            viewParams = new HashMap<>();
        }
        if (!viewParams.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            params.x = x;
            params.y = y;
            viewParams.put(view, params);
            windowManager.addView(view, params);
        }
    }

    /**
     * 添加浮动窗口
     *
     * @param view             要添加的窗口视图
     * @param movingWithFinger 是否能通过手指拖动
     */
    public void addView(View view, boolean movingWithFinger) {
        if (windowManager == null) {
            return;
        }
        if (viewParams == null) {
            viewParams = new HashMap<>();
        }
        if (!viewParams.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            viewParams.put(view, params);
            windowManager.addView(view, params);
            // The listener looks up params in the map, so the view is stored before the listener
            // can fire.
            if (movingWithFinger) {
                view.setOnTouchListener(new DragTouchListener());
            }
        }
    }

    /**
     * 添加浮动窗口
     *
     * @param view             要添加的窗口视图
     * @param x                浮动窗口 x 轴起始位置，窗口在屏幕的左上角作为起始位置
     * @param y                浮动窗口 y 轴起始位置，窗口在屏幕的左上角作为起始位置
     * @param movingWithFinger 是否能通过手指拖动
     */
    public void addView(View view, int x, int y, boolean movingWithFinger) {
        if (windowManager == null) {
            return;
        }
        if (viewParams == null) {
            viewParams = new HashMap<>();
        }
        if (!viewParams.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            params.x = x;
            params.y = y;
            viewParams.put(view, params);
            windowManager.addView(view, params);
            if (movingWithFinger) {
                view.setOnTouchListener(new DragTouchListener());
            }
        }
    }

    /**
     * 添加浮动窗口
     *
     * @param view             要添加的窗口视图
     * @param x                浮动窗口 x 轴起始位置，窗口在屏幕的左上角作为起始位置
     * @param y                浮动窗口 y 轴起始位置，窗口在屏幕的左上角作为起始位置
     * @param movingWithFinger 是否能通过手指拖动
     * @param width            窗口的宽
     * @param height           窗口的高
     */
    public void addView(View view, int x, int y, boolean movingWithFinger, int width, int height) {
        if (windowManager == null) {
            return;
        }
        if (viewParams == null) {
            viewParams = new HashMap<>();
        }
        if (!viewParams.containsKey(view)) {
            WindowManager.LayoutParams params = createLayoutParams();
            params.x = x;
            params.y = y;
            // An explicit pixel size replaces the WRAP_CONTENT default.
            params.width = width;
            params.height = height;
            viewParams.put(view, params);
            windowManager.addView(view, params);
            if (movingWithFinger) {
                view.setOnTouchListener(new DragTouchListener());
            }
        }
    }

    /**
     * 添加浮动窗口
     *
     * @param view   要添加的窗口视图
     * @param params 浮动窗口的参数
     */
    public void addView(View view, WindowManager.LayoutParams params) {
        if (windowManager == null) {
            return;
        }
        if (viewParams == null) {
            viewParams = new HashMap<>();
        }
        if (!viewParams.containsKey(view)) {
            // The caller's own params object is stored and passed to the window manager.
            viewParams.put(view, params);
            windowManager.addView(view, params);
        }
    }

    /**
     * 判断view是否已经添加到窗口里面了
     *
     * @param view 要判断的view
     */
    public boolean isAdded(View view) {
        if (viewParams != null) {
            return viewParams.containsKey(view);
        }
        return false;
    }

    /**
     * 移除浮动窗口
     *
     * @param view 要移除的浮动窗口视图
     */
    public void removeView(View view) {
        if (windowManager == null) {
            return;
        }
        if (viewParams != null) {
            // Dropping the stored params first makes any running snap animation stop updating this
            // view.
            viewParams.remove(view);
        }
        windowManager.removeView(view);
    }

    /**
     * 更新窗口参数
     *
     * @param view   视图
     * @param params 浮动窗口的参数
     */
    public void updateView(View view, WindowManager.LayoutParams params) {
        if (windowManager == null) {
            return;
        }
        // Views not in the map are ignored, so this never attaches a view; for a tracked view the
        // new params replace the stored ones.
        if (viewParams != null && viewParams.containsKey(view)) {
            viewParams.put(view, params);
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * 获取窗口参数
     *
     * @param view 要获取参数的视图
     * @return 浮动窗口的参数，如果没有则为 null
     */
    public WindowManager.LayoutParams getLayoutParams(View view) {
        if (viewParams != null && viewParams.containsKey(view)) {
            return viewParams.get(view);
        }
        return null;
    }

    /**
     * 移除所有浮动窗口
     */
    public void removeAllViews() {
        if (windowManager == null || viewParams == null) {
            return;
        }
        // Detaches every tracked view, then empties the map so isAdded reports false for all of
        // them.
        for (View view : viewParams.keySet()) {
            windowManager.removeView(view);
        }
        viewParams.clear();
    }

    /**
     * 对象销毁时调用
     */
    public void destroy() {
        if (windowManager == null) {
            return;
        }
        if (viewParams != null) {
            for (View view : viewParams.keySet()) {
                windowManager.removeView(view);
            }
            viewParams.clear();
        }
        // With windowManager null, every add, remove and update method returns at once, so the
        // helper cannot be used again after this.
        viewParams = null;
        windowManager = null;
    }


    /**
     * 用于浮动窗口拖动的 OnTouchListener
     */
    public class DragTouchListener implements View.OnTouchListener {
        /**
         * Finger position at the last ACTION_UP.
         */
        private float rawX;
        private float rawY;
        /**
         * Finger position at ACTION_DOWN, compared with the release point to tell a drag from a
         * tap.
         */
        private float downRawX;
        private float downRawY;
        /**
         * Finger position at the previous event, so each move adds only the change since then.
         */
        private int lastX;
        private int lastY;
        /**
         * True when the last release was farther than touchSlop from the press; this is what
         * onTouch returns.
         */
        private boolean moved = false;
        /**
         * Snap animation from the last release, kept so that a new press can cancel it.
         */
        private ValueAnimator animator;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only views added through this helper have params. Any other view falls through and
            // returns the current moved value.
            if (viewParams.containsKey(v)) {
                WindowManager.LayoutParams params = viewParams.get(v);
                if (params == null) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        // Cancelling a running snap stops it from overwriting params.x while the
                        // finger drags the window again.
                        if (animator != null) {
                            animator.cancel();
                        }
                        lastX = (int) event.getRawX();
                        lastY = (int) event.getRawY();
                        downRawX = lastX;
                        downRawY = lastY;
                        // The reset makes ACTION_DOWN return false, so the view's own touch
                        // handling also sees the press.
                        moved = false;
                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        int eventX = (int) event.getRawX();
                        int eventY = (int) event.getRawY();
                        // Example: previous event at rawX 300 and this one at 320, so the window
                        // moves 20 px right.
                        int distanceX = eventX - lastX;
                        int distanceY = eventY - lastY;

                        lastX = eventX;
                        lastY = eventY;

                        params.x = params.x + distanceX;
                        params.y = params.y + distanceY;
                        // Only the left and top edges are clamped here.
                        if (params.x < 0) {
                            params.x = 0;
                        }
                        if (params.y < 0) {
                            params.y = 0;
                        }
                        windowManager.updateViewLayout(v, params);
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                        rawX = event.getRawX();
                        rawY = event.getRawY();
                        // Moving past touch slop on either axis counts as a drag. Returning true
                        // then consumes ACTION_UP, so the view's own click handling does not run
                        // for it.
                        moved = Math.abs(rawX - downRawX) > touchSlop || Math.abs(rawY - downRawY) > touchSlop;
                        // Animates x over 200 ms from the window's current x to the edge chosen by
                        // computeTargetX; y keeps its dragged value.
                        animator = ObjectAnimator.ofInt(params.x, computeTargetX(v, (int) event.getRawX()));
                        animator.setDuration(200);
                        animator.addUpdateListener(animation -> applyAnimatedX(params, v, animation));
                        animator.start();
                        break;
                }
            }
            return moved;
        }

        private void applyAnimatedX(WindowManager.LayoutParams params, View v, ValueAnimator animation) {
            params.x = (int) animation.getAnimatedValue();
            // The view may be removed or detached while the animation runs; the layout update is
            // skipped then.
            if (viewParams != null && viewParams.containsKey(v)) {
                if (v.getParent() != null) {
                    windowManager.updateViewLayout(v, params);
                }
            }
        }

        private int computeTargetX(View v, int x) {
            int targetX;
            // The side is chosen by the finger's raw x, not the window's position. Example: with
            // screenWidth 1080 and a window 200 wide, a release at 700 (over 540) gives 880, and a
            // release at 400 gives 0.
            if (x > screenWidth / 2) {
                targetX = screenWidth - v.getMeasuredWidth();
            } else {
                targetX = 0;
            }
            return targetX;
        }

        private void snapToEdge(View v, WindowManager.LayoutParams params, int eventX, int eventY) {
            if (eventX > screenWidth / 2) {
                params.x = screenWidth - v.getMeasuredWidth();
            } else {
                params.x = 0;
            }
        }

    }

    /**
     * 悬浮窗权限是否开启，如果没有的话会显示引导页面
     *
     * @param context
     * @return false 没有开启悬浮窗权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkOverlayPermission(Context context, boolean startAccevity) {
        // Below API 23 there is no runtime overlay check, so true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(context)) {
                // When asked to, this opens the system overlay-permission screen for this package.
                // false is returned either way, so the caller has to check again later.
                if (startAccevity) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                    // A non-Activity context has no task, so starting an activity from it needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }

    }

}
