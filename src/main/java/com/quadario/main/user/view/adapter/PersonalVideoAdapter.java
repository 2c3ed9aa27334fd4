/*
 * Binds short video items in zj_libmain_item_personal_video, loading each cover centre-cropped
 * through GlideImageLoader and showing its like count. The fragment held in mFragment scopes the
 * image loads and can be replaced with setMFragment.
 */
package com.quadario.main.user.view.adapter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.image.glide.GlideRequest;
import com.quadario.main.R;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class PersonalVideoAdapter extends BaseQuickAdapter<HoneyShortVideoModel.DataBean.ItemsBean, BaseViewHolder> {

    public PersonalVideoAdapter(Fragment fragment) {
        super(R.layout.zj_libmain_item_personal_video);
        this.mFragment = fragment;
    }

    public final Fragment getMFragment() {
        return this.mFragment;
    }

    public final void setMFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    /**
     * Must be set before any row binds, since convert passes it to GlideImageLoader.with.
     */
    private Fragment mFragment;

    @Override
    protected void convert(BaseViewHolder helper, HoneyShortVideoModel.DataBean.ItemsBean item) {
        // Each view lookup is guarded against a null holder, and a null item skips binding
        // entirely.
        ImageView ivCover = helper != null ? (ImageView)helper.getView(R.id.iv_cover) : null;
        TextView tvLikeNum = helper != null ? (TextView)helper.getView(R.id.tv_like_num) : null;
        if (item != null) {
            // The same placeholder drawable is shown while loading and on error.
            GlideRequest<Drawable> request = GlideImageLoader.with(this.mFragment).load(item.cover).placeholder(R.drawable.bg_personal_video_placeholder).error(R.drawable.bg_personal_video_placeholder).centerCrop();
            if (ivCover == null) {
                throw new NullPointerException();
            }

            request.into(ivCover);
            // The like count is written only when the row has that view; e.g. 12 likes shows "12".
            if (tvLikeNum != null) {
                tvLikeNum.setText(String.valueOf(item.getLikeNum()));
            }

        }
    }
}
