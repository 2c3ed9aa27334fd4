package com.quadario.main.encounter.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.encounter.EncounterModel;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.libres.GenderAvatarRes;

/**
 * Photo area of an encounter card: the user's picture filling the card, with the gender's default
 * avatar until it loads. A cover view handed in is laid over the photo.
 */
public class EncounterCardsCoverItem extends FrameLayout {

    private final SimpleDraweeView photoView;

    public EncounterCardsCoverItem(Context context) {
        this(context, null);
    }

    public EncounterCardsCoverItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        photoView = new SimpleDraweeView(context);
        addView(photoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void bindData(EncounterModel.EncounterBean bean, View coverView) {
        ImageLoader.getInstance().load(photoView, GenderAvatarRes.getDefaultAvatar(bean.gender),
                0, 0, bean.avatar);
        if (coverView != null && coverView.getParent() == null) {
            addView(coverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
