/*
 * Draws its text through a diagonal linear gradient set on its own paint and shifts that gradient
 * sideways on a timer, so a highlight band sweeps across the text. The constructor reads the two
 * colours and the band width from attributes. onSizeChanged builds the gradient once the view
 * first has a width, and onDraw moves the gradient's matrix and schedules the next frame.
 */
package com.quadario.chatlive.libcenter.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.quadario.chatlive.libcenter.R;

public class HighLightTextView extends AppCompatTextView {
    private LinearGradient mLinearGradient;
    private Paint mPaint;
    /**
     * Stays 0 until the first non-zero size; after that onSizeChanged does nothing, so a later
     * resize or text change keeps the first gradient.
     */
    private int mViewWidth=0;
    private Matrix mGradientMatrix;

    //移动的距离
    private int mTranslate = 0;

    //高亮部分的宽度比例
    private float mGradientSpread = 0.2f;

    //字体颜色
    private int mDefaultColor = Color.BLACK;
    //高亮颜色
    private int mHightLightColor = Color.WHITE;
    //是否正在变换
    private boolean mIsChaning = true;
    //每次移动的距离
    private int mStep = 15;

    int index = 0;

    public HighLightTextView(Context context){
        this(context,null);
    }

    public HighLightTextView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    public HighLightTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs,R.styleable.HighLightTextView);
        mDefaultColor = array.getColor(R.styleable.HighLightTextView_DefaultTextColor,mDefaultColor);
        mHightLightColor = array.getColor(R.styleable.HighLightTextView_HighLightColor,mHightLightColor);
        // Read as an offset around the middle stop; with the default 0.2 the stops are 0.3, 0.5
        // and 0.7.
        mGradientSpread = array.getFloat(R.styleable.HighLightTextView_HighLightWidth,mGradientSpread);
        array.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mViewWidth == 0) {
            mViewWidth = getMeasuredWidth();
            if(mViewWidth>0){
                mPaint = getPaint();
                String string = getText().toString();
                // Integer division: a 300 px view with 7 characters gives 600 / 7 = 85, so the
                // gradient runs from x = -85 to 0 while going from top to bottom. Empty text uses
                // the full width.
                float speed = string.length()>0?mViewWidth*2/string.length():mViewWidth;
                float mTranslateXWidth = -speed;
                mLinearGradient = new LinearGradient(mTranslateXWidth, 0, 0, getMeasuredHeight(),
                        new int[]{mDefaultColor, mHightLightColor, mDefaultColor},
                        new float[]{0.5f-mGradientSpread,0.5f,0.5f+mGradientSpread}, Shader.TileMode.CLAMP);
                // With the shader on getPaint(), the text is drawn with the gradient, and CLAMP
                // extends the end colours beyond it.
                mPaint.setShader(mLinearGradient);
                mGradientMatrix = new Matrix();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int length = Math.max(length(), 1);

        // No animation runs until onSizeChanged has built the gradient and matrix.
        if (mIsChaning && mGradientMatrix != null) {
            float translateXWidth = getPaint().measureText(getText().toString());
            mTranslate += mStep;
            // Moves 15 px a frame and wraps past the text width plus 30. For 200 px of text the
            // offset goes 15, 30 … 225, then 240 resets it, so one sweep is 16 frames, about 1.3
            // s.
            if (mTranslate > (translateXWidth + 30) || mTranslate < 1) {
                mTranslate = 0;
            }
            mGradientMatrix.setTranslate(mTranslate, 0);
            mLinearGradient.setLocalMatrix(mGradientMatrix);
            // Each draw schedules the next one 80 ms later, which keeps the loop running.
            postInvalidateDelayed(80);
        }
    }
}
