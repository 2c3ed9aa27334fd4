/*
 * Video texture view for the KSY player that by default sizes itself from the device's full real
 * display size rather than the parent's constraints. The real metrics are read once, on the first
 * custom measure, and then cached. setUseCustomMeasure(false) switches back to the measure specs
 * the layout passes in.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ksyun.media.player.KSYTextureView;

public class FixTextureView extends KSYTextureView {
    /**
     * -1 in both fields means the display metrics have not been read yet.
     */
    private int screenHeight = -1;
    private int screenWidth = -1;
    private boolean useCustomMeasure = true;

    public FixTextureView(Context context) {
        super(context);
    }

    public FixTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (useCustomMeasure) {
            if (screenHeight == -1 && screenWidth == -1) {
                WindowManager manager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics outMetrics = new DisplayMetrics();
                // getRealMetrics includes the system bars, so the size is the whole physical
                // display.
                manager.getDefaultDisplay().getRealMetrics(outMetrics);
                screenHeight = outMetrics.heightPixels;
                screenWidth = outMetrics.widthPixels;
            }
            // Raw pixel counts go in as measure specs; with no mode bits set, they decode as
            // UNSPECIFIED specs of that size.
            super.onMeasure(screenWidth, screenHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 自定义尺寸
     *
     * @param userCustomMeasure true:使用全屏代码测量尺寸,否则使用xml配置测量尺寸
     */
    public void setUseCustomMeasure(boolean userCustomMeasure) {
        // Read on the next onMeasure; cached screen sizes are kept when switching back and forth.
        this.useCustomMeasure = userCustomMeasure;
    }
}
