/*
 * Spaces album items horizontally: every item gets half the spacing on its right, and each item
 * except the first gets half on its left. For example, a spacing of 16 gives a gap of 8 + 8 = 16
 * between neighbours and 0 before the first item.
 */
package com.quadario.main.user.view.activity;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PersonalAlbumItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    public PersonalAlbumItemDecoration(int spacing){
        this.spacing =  spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) == 0) {
            outRect.left = 0;
        } else {
            outRect.left = spacing / 2;
        }
        outRect.right = spacing / 2;
    }
}
