/*
 * Builds its two children in code: a full-size, centre-cropped cover view and a 48 dp system play
 * icon centred over it. setData only reloads the cover through Glide.
 */
package com.quadario.main.user.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.user.PersonalCenterInfo;
import com.quadario.main.R;

/**
 * A video page of the profile's cover pager: the video's cover picture with a play mark in the
 * middle. The pager opens the video when the page is tapped.
 */
public class PersonalVideoItemLayout extends FrameLayout {

    private final ImageView coverView;

    public PersonalVideoItemLayout(Context context) {
        this(context, null);
    }

    public PersonalVideoItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Added first, so the play icon added next draws on top of it in the FrameLayout.
        addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        // 48 dp in pixels, truncated; at density 3 the icon is 144 px square.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        addView(playView, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setData(PersonalCenterInfo.DataBean.CoverBean cover) {
        // The same placeholder shows while loading and takes the cover's place when loading fails.
        Glide.with(getContext()).load(cover.cover)
                .placeholder(R.drawable.bg_personal_video_placeholder)
                .error(R.drawable.bg_personal_video_placeholder)
                .centerCrop()
                .into(coverView);
    }
}
