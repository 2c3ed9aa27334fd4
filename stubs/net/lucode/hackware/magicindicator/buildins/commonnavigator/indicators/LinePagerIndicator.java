// Stand-in for MagicIndicator (commonnavigator.indicators.LinePagerIndicator), written from the app's callers:
// a rounded line under the selected title that slides with the page scroll.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** the line spans the whole title, less xOffset on each side */
    public static final int MODE_MATCH_EDGE = 0;
    /** the line spans the title's content, plus xOffset on each side */
    public static final int MODE_WRAP_CONTENT = 1;
    /** the line has lineWidth, centred under the title */
    public static final int MODE_EXACTLY = 2;

    private int mMode = MODE_MATCH_EDGE;
    private Interpolator mStartInterpolator = new LinearInterpolator();
    private Interpolator mEndInterpolator = new LinearInterpolator();
    private float mYOffset;
    private float mLineHeight;
    private float mXOffset;
    private float mLineWidth;
    private float mRoundRadius;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<PositionData> mPositionDataList = new ArrayList<>();
    private List<Integer> mColors;
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        mLineHeight = UIUtil.dip2px(context, 3);
        mLineWidth = UIUtil.dip2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    private static PositionData at(List<PositionData> list, int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        PositionData data = new PositionData();
        PositionData ref = index < 0 ? list.get(0) : list.get(list.size() - 1);
        int shift = index < 0 ? index : index - list.size() + 1;
        data.mLeft = ref.mLeft + shift * ref.width();
        data.mTop = ref.mTop;
        data.mRight = ref.mRight + shift * ref.width();
        data.mBottom = ref.mBottom;
        data.mContentLeft = ref.mContentLeft + shift * ref.width();
        data.mContentTop = ref.mContentTop;
        data.mContentRight = ref.mContentRight + shift * ref.width();
        data.mContentBottom = ref.mContentBottom;
        return data;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            Integer current = mColors.get(Math.abs(position) % mColors.size());
            Integer next = mColors.get(Math.abs(position + 1) % mColors.size());
            if (current != null && next != null) {
                mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, current, next));
            }
        }
        PositionData cur = at(mPositionDataList, position);
        PositionData nxt = at(mPositionDataList, position + 1);
        float curLeft;
        float curRight;
        float nxtLeft;
        float nxtRight;
        if (mMode == MODE_MATCH_EDGE) {
            curLeft = cur.mLeft + mXOffset;
            nxtLeft = nxt.mLeft + mXOffset;
            curRight = cur.mRight - mXOffset;
            nxtRight = nxt.mRight - mXOffset;
        } else if (mMode == MODE_WRAP_CONTENT) {
            curLeft = cur.mContentLeft + mXOffset;
            nxtLeft = nxt.mContentLeft + mXOffset;
            curRight = cur.mContentRight - mXOffset;
            nxtRight = nxt.mContentRight - mXOffset;
        } else {
            curLeft = cur.mLeft + (cur.width() - mLineWidth) / 2;
            nxtLeft = nxt.mLeft + (nxt.width() - mLineWidth) / 2;
            curRight = cur.mLeft + (cur.width() + mLineWidth) / 2;
            nxtRight = nxt.mLeft + (nxt.width() + mLineWidth) / 2;
        }
        mLineRect.left = curLeft + (nxtLeft - curLeft) * mStartInterpolator.getInterpolation(positionOffset);
        mLineRect.right = curRight + (nxtRight - curRight) * mEndInterpolator.getInterpolation(positionOffset);
        mLineRect.top = getHeight() - mLineHeight - mYOffset;
        mLineRect.bottom = getHeight() - mYOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositionDataList = dataList;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float xOffset) {
        mXOffset = xOffset;
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
    }

    public Paint getPaint() {
        return mPaint;
    }

    public List<Integer> getColors() {
        return mColors;
    }

    /**
     * This stub paints the line in the first colour at once, unlike MagicIndicator, whose
     * setColors only keeps the list, so there the colour is first picked on the next page scroll.
     */
    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        if (!mColors.isEmpty() && mColors.get(0) != null) {
            mPaint.setColor(mColors.get(0));
        }
    }

    public void setStartInterpolator(Interpolator startInterpolator) {
        mStartInterpolator = startInterpolator == null ? new LinearInterpolator() : startInterpolator;
    }

    public void setEndInterpolator(Interpolator endInterpolator) {
        mEndInterpolator = endInterpolator == null ? new LinearInterpolator() : endInterpolator;
    }
}
