/*
 * Outermost item view of the Honey short video page: a ConstraintLayout whose children all come
 * from one inflated layout resource.
 */
package com.quadario.main.shortvideo.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.quadario.main.R;

/**
 * Honey 短视频页面的Item组件，最外层布局
 */
public final class HoneyShortVideoItemLayout extends ConstraintLayout {
    public HoneyShortVideoItemLayout(Context context) {
        this(context, null, 0);
    }

    public HoneyShortVideoItemLayout(Context context,
                                     AttributeSet attrs) {
        this(context, attrs, 0);
    }



    public HoneyShortVideoItemLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Passing this view as the root attaches the inflated views directly as children of this
        // ConstraintLayout.
        View.inflate(context, R.layout.layout_item_short_honey_video_internal, this);

    }
}
