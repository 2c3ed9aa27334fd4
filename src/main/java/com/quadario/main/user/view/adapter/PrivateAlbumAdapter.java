/*
 * Binds private album thumbnails into a draggable list, loading each item's simg into the image
 * view with GlideImageLoader scoped to that view.
 */
package com.quadario.main.user.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.user.PrivateAlbumModel;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.main.R;

public class PrivateAlbumAdapter extends BaseItemDraggableAdapter<PrivateAlbumModel, BaseViewHolder> {
    /**
     * Set once at construction, it decides for the whole adapter whether every thumbnail is shown
     * as loaded or blurred.
     */
    private boolean rounded;

    public PrivateAlbumAdapter(int layoutResId, boolean rounded) {
        super(layoutResId, null);
        this.rounded = rounded;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final PrivateAlbumModel privateAlbumBean) {
        ImageView imageView = baseViewHolder.getView(R.id.image);
        if (rounded) {
            GlideImageLoader.with(imageView).load(privateAlbumBean.simg).into(imageView);
        } else {
            // BlurTransformation takes a radius of 25 and a sampling of 1, so the bitmap is
            // blurred at full size without downscaling.
            GlideImageLoader.with(imageView).load(privateAlbumBean.simg).transform(new jp.wasabeef.glide.transformations.BlurTransformation(25, 1)).into(imageView);
        }
    }
}
