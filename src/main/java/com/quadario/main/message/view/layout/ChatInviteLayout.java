/*
 * Rebuilds a vertical stack of full-width banner images on each setData call, one per Map entry in
 * the model's item list, skipping entries that are not Maps. A banner's picture URL comes from the
 * entry's "img" value, or from "icon" when that is empty, and Glide loads it. A tap passes the
 * entry's "act" and "act_val" values to ActionRouter, and text() turns absent values into "".
 */
package com.quadario.main.message.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.im.InviteConfigureModel;
import com.quadario.chatlive.databus.action.ActionRouter;

import java.util.Map;

/**
 * Invite banners above the conversation list: one image per configured entry; a tap runs the
 * entry's action.
 */
public class ChatInviteLayout extends LinearLayout {

    public ChatInviteLayout(Context context) {
        this(context, null);
    }

    public ChatInviteLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatInviteLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setData(InviteConfigureModel model) {
        // Old banners are removed before the null checks, so a null model or one without items
        // leaves the layout empty.
        removeAllViews();
        if (model == null || model.getData() == null || model.getData().getItems() == null) {
            return;
        }
        for (Object entry : model.getData().getItems()) {
            if (!(entry instanceof Map)) {
                continue;
            }
            final Map<?, ?> item = (Map<?, ?>) entry;
            String img = text(item, "img");
            if (TextUtils.isEmpty(img)) {
                img = text(item, "icon");
            }
            ImageView image = new ImageView(getContext());
            // With WRAP_CONTENT height, adjustViewBounds lets the picture keep its aspect ratio at
            // full width.
            image.setAdjustViewBounds(true);
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // An entry with neither URL still gets an empty, clickable view; only the image load
            // is skipped.
            if (!TextUtils.isEmpty(img)) {
                Glide.with(getContext()).load(img).into(image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActionRouter.route(getContext(), text(item, "act"), text(item, "act_val"));
                }
            });
        }
    }

    /**
     * A null or absent value gives ""; anything else goes through String.valueOf, so the number 3
     * becomes "3".
     */
    private static String text(Map<?, ?> item, String key) {
        Object value = item.get(key);
        return value == null ? "" : String.valueOf(value);
    }
}
