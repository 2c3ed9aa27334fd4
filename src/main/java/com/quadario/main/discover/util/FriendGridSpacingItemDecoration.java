/*
 * Adds even spacing around items in a grid RecyclerView, skipping header rows of a
 * BaseQuickAdapter. Each item's column is its position minus the header count, modulo spanCount.
 * The column decides how the spacing is shared between the left and right insets.
 */
package com.quadario.main.discover.util;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

public class FriendGridSpacingItemDecoration extends RecyclerView.ItemDecoration {


    private int spanCount;

    private int spacing;

    private boolean includeEdge;

    private BaseQuickAdapter adapter;

    public FriendGridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge, BaseQuickAdapter adapter) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position

        if(adapter!=null) {
            // Subtracting the header count gives headers negative positions, so they fall into the
            // zero-offset branch.
            position = parent.getChildAdapterPosition(view) - adapter.getHeaderLayoutCount();
        }

        if(position>=0) {
            int column = position % spanCount; // item column

            if (includeEdge) {
                // The insets are shared so that each gap between neighbours adds up to spacing.
                // For example, with spanCount 3 and spacing 30, columns 0, 1 and 2 get left/right
                // insets of 30/10, 20/20 and 10/30, and each inner gap is 10+20 or 20+10, which is
                // 30.
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets a top inset here; the other rows rely on the bottom
                // inset of the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, the outer sides get 0. With spanCount 3 and spacing 30, the
                // insets are 0/20, 10/10 and 20/0, so each inner gap is still 30.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                // Each row but the first gets a top inset, so rows are separated by spacing and
                // nothing is added above the first row.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }else{
            // Offsets are set explicitly to zero for headers, which keeps them flush with the
            // list.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }

    }
}
