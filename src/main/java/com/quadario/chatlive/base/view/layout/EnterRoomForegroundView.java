/*
 * A centred, oval avatar overlay, 56dp square, that stays hidden until setAvatar loads an image
 * into it with Glide and shows it. reset clears the image and hides the overlay again.
 */
package com.quadario.chatlive.base.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * The avatar of the user whose entrance animation plays, shown over the animation; reset hides
 * it when the animation ends.
 */
public class EnterRoomForegroundView extends FrameLayout {

    private final RoundedImageView avatarView;

    public EnterRoomForegroundView(Context context) {
        this(context, null);
    }

    public EnterRoomForegroundView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EnterRoomForegroundView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts 56dp to pixels: at density 3.0 this is 168 px, and any fraction is cut off by
        // the int cast.
        int size = (int) (56 * getResources().getDisplayMetrics().density);
        avatarView = new RoundedImageView(context);
        avatarView.setOval(true);
        avatarView.setScaleType(android.widget.ImageView.ScaleType.CENTER_CROP);
        addView(avatarView, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setAvatar(String avatar) {
        Glide.with(getContext()).load(avatar).into(avatarView);
        // The overlay is shown at once, before Glide has finished loading.
        setVisibility(VISIBLE);
    }

    public void reset() {
        // Clearing the drawable leaves the hidden view holding no image from the last user.
        avatarView.setImageDrawable(null);
        setVisibility(GONE);
    }
}
