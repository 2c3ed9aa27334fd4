/*
 * Builds the pre-connection voice call screen entirely in code, stacking a full-screen preview
 * video, a centered column of avatar and text lines, and a bottom button bar that subclasses fill
 * through addButton. Callers bind the party with bindParty before bindVideo and setPrice, since
 * those read the video URL and consumer flag it stores. The level, VIP and new-user setters each
 * rebuild one shared info line from stored fields.
 */
package com.quadario.chatlive.libvideocall.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.libres.GenderAvatarRes;

/**
 * The screen shown before a voice call connects: the other party's avatar, name, level, VIP and
 * new-user marks, the price, and the party's preview video when there is one. Subclasses add the
 * call buttons.
 */
abstract class BaseVoicePreLayout extends FrameLayout {

    protected final VideoView videoView;
    protected final ImageView avatarView;
    protected final TextView nameView;
    protected final TextView infoView;
    protected final TextView priceView;
    protected final TextView statusView;
    protected final LinearLayout buttonBar;
    /**
     * Set by bindParty; decides whether the price line may show.
     */
    protected boolean consumer;
    private String videoUrl = "";
    private int level;
    private int vip;
    private int svip;
    private boolean newUser;

    BaseVoicePreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        videoView = new VideoView(context);
        videoView.setVisibility(GONE);
        // Added first so it is drawn beneath the column and button bar added later.
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int size = dp(99);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        column.addView(avatarView, new LinearLayout.LayoutParams(size, size));
        nameView = text(context, 20);
        infoView = text(context, 12);
        priceView = text(context, 14);
        statusView = text(context, 14);
        column.addView(nameView);
        column.addView(infoView);
        column.addView(priceView);
        column.addView(statusView);
        LayoutParams columnParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(column, columnParams);

        buttonBar = new LinearLayout(context);
        buttonBar.setGravity(Gravity.CENTER);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        barParams.bottomMargin = dp(60);
        addView(buttonBar, barParams);
    }

    private TextView text(Context context, int sp) {
        TextView view = new TextView(context);
        view.setTextColor(Color.WHITE);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, dp(6), 0, 0);
        return view;
    }

    /**
     * Converts dp to pixels by truncation: 99dp at density 2.75 is 272.25, giving 272.
     */
    protected int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Buttons line up left to right in call order; a null action makes a button that does nothing
     * when tapped.
     */
    protected TextView addButton(int textColor, CharSequence text, final Runnable action) {
        TextView button = text(getContext(), 16);
        button.setTextColor(textColor);
        button.setText(text);
        button.setPadding(dp(24), dp(12), dp(24), dp(12));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (action != null) {
                    action.run();
                }
            }
        });
        buttonBar.addView(button);
        return button;
    }

    protected void bindParty(boolean isConsumer, String name, String icon, String gender, String videoUrl) {
        this.consumer = isConsumer;
        this.videoUrl = videoUrl == null ? "" : videoUrl;
        nameView.setText(name);
        // The gender default avatar is set first, so it shows while the remote icon loads and
        // stays when icon is empty.
        avatarView.setImageResource(GenderAvatarRes.getDefaultAvatar(gender));
        if (!TextUtils.isEmpty(icon)) {
            GlideImageLoader.load(avatarView, icon);
        }
    }

    /**
     * Plays the party's preview video, looping and silent, when there is one and the user is not
     * a host (ml).
     */
    public void bindVideo(boolean hasVideo, boolean isMl) {
        // Hidden when the video flag is off, the user is a host, or bindParty stored no URL; an
        // empty URL is the stored default.
        if (!hasVideo || isMl || TextUtils.isEmpty(videoUrl)) {
            videoView.setVisibility(GONE);
            return;
        }
        videoView.setVisibility(VISIBLE);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping and volume can only be set on the MediaPlayer the VideoView hands over
                // once prepared.
                mp.setLooping(true);
                mp.setVolume(0f, 0f);
            }
        });
        videoView.setVideoURI(Uri.parse(videoUrl));
        videoView.start();
    }

    public void stopVideo() {
        videoView.stopPlayback();
        videoView.setVisibility(GONE);
    }

    public void setPrice(String price) {
        // e.g. "30" becomes "30/min"; the int overload turns 0 into "0", which is non-empty and so
        // shows to a consumer.
        priceView.setVisibility(consumer && !TextUtils.isEmpty(price) ? VISIBLE : GONE);
        priceView.setText(price + "/min");
    }

    public void setPrice(int price) {
        setPrice(String.valueOf(price));
    }

    public void setVip(int vip, int svip) {
        this.vip = vip;
        this.svip = svip;
        updateInfo();
    }

    public void setLeave(int level) {
        this.level = level;
        updateInfo();
    }

    public void setIsNewUser(int isNew) {
        // Only the value 1 counts as new; any other value clears the mark.
        this.newUser = isNew == 1;
        updateInfo();
    }

    private void updateInfo() {
        // Rebuilt whole from the stored fields on each setter call, so setters may come in any
        // order: level 5, vip 2, svip 0 and new gives "Lv.5  VIP  NEW"; any positive svip shows
        // SVIP in place of VIP.
        StringBuilder info = new StringBuilder("Lv." + level);
        if (svip > 0) {
            info.append("  SVIP");
        } else if (vip > 0) {
            info.append("  VIP");
        }
        if (newUser) {
            info.append("  NEW");
        }
        infoView.setText(info);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the preview when the layout leaves the window, so it does not keep playing unseen.
        videoView.stopPlayback();
    }
}
