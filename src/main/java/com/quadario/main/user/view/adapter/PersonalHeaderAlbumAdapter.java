/*
 * Shows private album thumbnails in layout_item_personal_header_album, loading each item's simg
 * through GlideImageLoader with the default dynamic icon as the placeholder.
 */
package com.quadario.main.user.view.adapter;

import android.app.Activity;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumModel;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.main.R;

public class PersonalHeaderAlbumAdapter extends BaseQuickAdapter<PrivateAlbumModel, BaseViewHolder> {

    /**
     * Glide requests are tied to this activity's lifecycle.
     */
    private Activity activity;
    /**
     * When true, convert adds a blur transformation to the load; when false, the image is shown as
     * loaded.
     */
    private boolean circleCrop = false;

    public PersonalHeaderAlbumAdapter(Activity activity, boolean circleCrop) {
        super(R.layout.layout_item_personal_header_album);
        this.activity = activity;
        this.circleCrop = circleCrop;
    }

    /**
     * Both branches use the same placeholder, so a row looks the same while loading whatever the
     * flag is.
     */
    @Override
    protected void convert(BaseViewHolder baseViewHolder, final PrivateAlbumModel personalAlbumBean) {
        ImageView ivAvatar = (ImageView) baseViewHolder.getView(R.id.iv_avatar);
        if (circleCrop == true) {
            GlideImageLoader.with(this.activity).load(personalAlbumBean.simg)
                    .placeholder(R.drawable.default_dynamic_icon)
                    .transform(new jp.wasabeef.glide.transformations.BlurTransformation())
                    .into(ivAvatar);
        } else {
            GlideImageLoader.with(this.activity).load(personalAlbumBean.simg)
                    .placeholder(R.drawable.default_dynamic_icon)
                    .into(ivAvatar);
        }

    }
}
