/*
 * Lays out one row holding the sender's round avatar, a line of text and the gift's icon, and
 * fills it from a room gift message. The gift name comes from the gift catalogue and the icon URL
 * from the config manager. Glide loads both images into fixed 36dp squares. Calling setData again
 * on the same view replaces everything it showed.
 */
package com.quadario.libgift.view.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.libgift.view.GiftDataHelper;

/**
 * Strip shown while a big gift plays: the sender's avatar and "nick: gift xcount".
 */
public class GiftBannerLayout extends LinearLayout {

    private final ImageView avatar;
    private final TextView text;
    private final ImageView icon;

    public GiftBannerLayout(Context context) {
        this(context, null);
    }

    public GiftBannerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GiftBannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 36dp in pixels for both images, e.g. 108 px at density 3.0.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        avatar = new ImageView(context);
        text = new TextView(context);
        text.setTextColor(Color.WHITE);
        icon = new ImageView(context);
        addView(avatar, new LayoutParams(size, size));
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(icon, new LayoutParams(size, size));
    }

    public void setData(RoomGift gift) {
        // A null gift leaves the previous content in place.
        if (gift == null) {
            return;
        }
        // A message without a sender shows an empty nick before the colon.
        String nick = gift.from != null ? gift.from.nick : "";
        // The largest of combo, count and 1: combo 5 with count 1 shows x5, and both at 0 show x1.
        int count = Math.max(gift.combo, Math.max(gift.count, 1));
        text.setText(nick + ": " + GiftDataHelper.getGiftName(gift.giftid) + " x" + count);
        if (gift.from != null && !TextUtils.isEmpty(gift.from.avatar)) {
            Glide.with(getContext()).load(gift.from.avatar).apply(RequestOptions.circleCropTransform()).into(avatar);
        } else {
            // The image is cleared rather than left alone, so a sender without an avatar does not
            // show the previous sender's.
            Glide.with(getContext()).clear(avatar);
        }
        String url = DataBus.getInstance().getConfigManager().getIconUrl(gift.giftid);
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(icon);
        } else {
            // Cleared for the same reason, so a gift without an icon URL does not keep the
            // previous gift's icon.
            Glide.with(getContext()).clear(icon);
        }
    }
}
