/*
 * A RecyclerView decoration that leaves a gap of the set size below each row but the last and
 * fills that gap with the set color. The Builder turns resource ids into pixels and a color value
 * before it creates the decoration.
 */
package com.quadario.libuikit.widget.divider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A line of a given thickness and color between the rows of a vertical list.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Thickness in pixels, used both for the gap and for the drawn rectangle.
     */
    private final int size;
    private final Paint paint = new Paint();

    /**
     * Not public, so instances are made through the Builder.
     */
    HorizontalDividerItemDecoration(int size, int color) {
        this.size = size;
        paint.setColor(color);
    }

    public static class Builder {
        private final Context context;
        /**
         * Stays 0 unless sizeResId is called, which gives no gap.
         */
        private int size;
        /**
         * Stays 0, a fully transparent color, unless colorResId is called; onDraw then draws
         * nothing.
         */
        private int color;

        public Builder(Context context) {
            this.context = context;
        }

        /** Thickness from a dimension resource. */
        public Builder sizeResId(int sizeRes) {
            // getDimensionPixelSize rounds the dimension to whole pixels.
            size = context.getResources().getDimensionPixelSize(sizeRes);
            return this;
        }

        public Builder colorResId(int colorRes) {
            color = ContextCompat.getColor(context, colorRes);
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(size, color);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // NO_POSITION (-1) for a view being removed, so such a view gets no gap.
        int position = parent.getChildAdapterPosition(view);
        RecyclerView.Adapter adapter = parent.getAdapter();
        // The last adapter item gets no gap, so the list ends without a trailing line.
        if (adapter != null && position >= 0 && position < adapter.getItemCount() - 1) {
            outRect.bottom = size;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The top 8 bits are alpha; a fully transparent color skips drawing.
        if ((paint.getColor() >>> 24) == 0) {
            return;
        }
        // Loops over the children on screen and skips the last one.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            float top = child.getBottom();
            // Spans the width inside the horizontal padding, from the child's bottom down by size
            // pixels, filling the gap that getItemOffsets left.
            canvas.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + size, paint);
        }
    }
}
