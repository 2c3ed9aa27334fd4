/*
 * Binds each draggable cover item to an image cell, and shows a cover badge when the item's
 * showFlag is set. Images are center-cropped and loaded through the Fragment-bound loader, first
 * from a local file path, then from a remote path.
 */
package com.quadario.main.encounter.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.encounter.CoverInfo;
import com.quadario.main.R;
import com.quadario.chatlive.image.glide.GlideImageLoader;

/**
 * description:邂逅封面编辑适配器
 */
public class EditorEncounterCoverAdapter extends BaseItemDraggableAdapter<CoverInfo, BaseViewHolder> {

    /**
     * Fragment passed to every image load request made in convert.
     */
    private Fragment fragment;

    public EditorEncounterCoverAdapter(int layoutResId, Fragment fragment) {
        // The adapter starts with no list, and items are supplied later through the base adapter.
        super(layoutResId, null);
        this.fragment = fragment;
    }

    @Override
    protected void convert(BaseViewHolder helper, CoverInfo item) {
        ImageView ivContent = helper.getView(R.id.iv_image);
        View layoutCoverFlag = helper.getView(R.id.tv_cover_flag);
        layoutCoverFlag.setVisibility(item.showFlag ? View.VISIBLE : View.GONE);
        // A non-empty filePath takes precedence, and ossPath is used only when filePath is empty.
        // Only the ossPath branch sets a placeholder image.
        if (!TextUtils.isEmpty(item.filePath)) {
            GlideImageLoader.with(fragment).asBitmap().centerCrop().load(item.filePath).into(ivContent);
        } else if (!TextUtils.isEmpty(item.ossPath)) {
            GlideImageLoader.with(fragment).asBitmap().centerCrop().placeholder(R.drawable.default_dynamic_icon).load(item.ossPath).into(ivContent);
        } else {
            GlideImageLoader.with(fragment).asBitmap().centerCrop().load("").into(ivContent);
        }
    }
}
