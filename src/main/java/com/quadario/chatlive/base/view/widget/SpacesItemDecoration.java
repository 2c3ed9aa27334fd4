/*
 * Gives every RecyclerView item equal left and right insets of the spacing passed in, and leaves
 * the top and bottom insets at zero.
 */
package com.quadario.chatlive.base.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Measured in pixels and applied to both sides of each item, so two neighbouring items end up
     * twice this value apart.
     */
    private int spacing;

    public SpacesItemDecoration(int space) {
        this.spacing = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = spacing;
        outRect.right = spacing;
        if (parent.getChildPosition(view)  == 0) {
            outRect.right = spacing;
        }
    }
}
