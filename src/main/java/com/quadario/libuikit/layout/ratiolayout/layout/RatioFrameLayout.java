package com.quadario.libuikit.layout.ratiolayout.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.quadario.libuikit.layout.ratiolayout.RatioDatumMode;

/**
 * A frame whose height follows its width in a set ratio, once a ratio is set.
 */
public class RatioFrameLayout extends FrameLayout {

    private RatioDatumMode datum;
    private float widthRatio;
    private float heightRatio;

    public RatioFrameLayout(Context context) {
        super(context);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** With DATUM_WIDTH the height is the width times heightRatio / widthRatio. */
    public void setRatio(RatioDatumMode datum, float widthRatio, float heightRatio) {
        this.datum = datum;
        this.widthRatio = widthRatio;
        this.heightRatio = heightRatio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (datum == RatioDatumMode.DATUM_WIDTH && widthRatio > 0 && heightRatio > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * heightRatio / widthRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
