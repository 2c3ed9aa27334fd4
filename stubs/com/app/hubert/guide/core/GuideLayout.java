// Stand-in for NewbieGuide's guide overlay, written from the app's callers: a full-screen layer that dims the
// screen, cuts holes at the highlighted views, places each relative guide layout beside its highlight and
// moves on (or runs the highlight's click action) when tapped.
package com.app.hubert.guide.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;
import com.app.hubert.guide.model.HighLight;
import com.app.hubert.guide.model.RelativeGuide;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
class GuideLayout extends FrameLayout {
    private final GuidePage page;
    private final Controller controller;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<HighLight, View> guideViews = new HashMap<>();
    private float downX;
    private float downY;

    GuideLayout(Context context, GuidePage page, Controller controller) {
        super(context);
        this.page = page;
        this.controller = controller;
        setWillNotDraw(false);
        setClickable(true);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        LayoutInflater inflater = LayoutInflater.from(context);
        if (page.layoutResId != 0) {
            View view = inflater.inflate(page.layoutResId, this, false);
            addView(view);
            if (page.clickToDismissIds != null) {
                for (int id : page.clickToDismissIds) {
                    View target = view.findViewById(id);
                    if (target != null) {
                        target.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                GuideLayout.this.controller.showNextPage();
                            }
                        });
                    }
                }
            }
        }
        for (HighLight highLight : page.highLights) {
            if (highLight.options != null && highLight.options.relativeGuide != null) {
                View guideView = inflater.inflate(highLight.options.relativeGuide.layout, this, false);
                addView(guideView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                guideViews.put(highLight, guideView);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (Map.Entry<HighLight, View> entry : guideViews.entrySet()) {
            placeGuide(entry.getKey(), entry.getValue());
        }
    }

    private void placeGuide(HighLight highLight, View guideView) {
        RelativeGuide guide = highLight.options.relativeGuide;
        RectF rect = highLight.getRectF(this);
        int w = guideView.getMeasuredWidth();
        int h = guideView.getMeasuredHeight();
        float x;
        float y;
        switch (guide.gravity) {
            case Gravity.LEFT:
                x = rect.left - w - guide.padding;
                y = rect.top + guide.offset;
                break;
            case Gravity.RIGHT:
                x = rect.right + guide.padding;
                y = rect.top + guide.offset;
                break;
            case Gravity.TOP:
                x = rect.left + guide.offset;
                y = rect.top - h - guide.padding;
                break;
            case Gravity.BOTTOM:
            default:
                x = rect.left + guide.offset;
                y = rect.bottom + guide.padding;
                break;
        }
        guideView.layout((int) x, (int) y, (int) x + w, (int) y + h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(page.backgroundColor);
        for (HighLight highLight : page.highLights) {
            RectF rect = highLight.getRectF(this);
            switch (highLight.shape) {
                case CIRCLE:
                    canvas.drawCircle(rect.centerX(), rect.centerY(), Math.max(rect.width(), rect.height()) / 2, clearPaint);
                    break;
                case OVAL:
                    canvas.drawOval(rect, clearPaint);
                    break;
                case ROUND_RECTANGLE:
                    canvas.drawRoundRect(rect, highLight.round, highLight.round, clearPaint);
                    break;
                case RECTANGLE:
                    canvas.drawRect(rect, clearPaint);
                    break;
                case NONE:
                default:
                    break;
            }
        }
        canvas.restoreToCount(saved);
        for (HighLight highLight : page.highLights) {
            if (highLight.options != null && highLight.options.onHighlightDrewListener != null) {
                highLight.options.onHighlightDrewListener.onHighlightDrew(canvas, highLight.getRectF(this));
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                for (HighLight highLight : page.highLights) {
                    if (highLight.options != null && highLight.options.onClickListener != null
                            && highLight.getRectF(this).contains(downX, downY)) {
                        highLight.options.onClickListener.onClick(this);
                        return true;
                    }
                }
                if (page.everywhereCancelable) {
                    controller.showNextPage();
                }
                return true;
            default:
                return true;
        }
    }
}
