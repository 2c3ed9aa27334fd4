// Stand-in for NewbieGuide (listener.OnHighlightDrewListener), written from the app's callers: draws extra art at a highlight.
package com.app.hubert.guide.listener;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface OnHighlightDrewListener {
    void onHighlightDrew(Canvas canvas, RectF rectF);
}
