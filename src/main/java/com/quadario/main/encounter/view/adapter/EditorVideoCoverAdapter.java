/*
 * Binds each PublishInfo to a grid cell that shows its image and its review, upload and selection
 * state. convert loads url, or cover when url is empty, then sets badge visibility from
 * checkStatus, addStatus, isSelected and isCover. Upload progress is formatted with the shared
 * DecimalFormat. Clicks on the error and delete icons are registered as child clicks, so the owner
 * receives them through the base adapter's child-click listener.
 */
package com.quadario.main.encounter.view.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.biz2.model.discover.PublishInfo;
import com.quadario.main.R;

import java.text.DecimalFormat;
import com.quadario.chatlive.image.glide.GlideImageLoader;

public final class EditorVideoCoverAdapter extends BaseQuickAdapter<PublishInfo, BaseViewHolder> {
    private Fragment fragment;
    private Fragment mFragment;
    /**
     * Created with pattern "0.00" in the constructor. It must stay non-null while any item is
     * uploading, since convert formats the progress with it.
     */
    private DecimalFormat decimalFormat;

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final Fragment getFragment() {
        return this.fragment;
    }

    public final Fragment getMFragment() {
        return this.mFragment;
    }

    public final void setMFragment(Fragment fragment) {
        this.mFragment = fragment;
    }

    public final void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public final DecimalFormat getDecimalFormat() {
        return this.decimalFormat;
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishInfo item) {
        if (helper == null) {
            return;
        }

        ImageView ivContent = helper.getView(R.id.iv_image);
        TextView tvCheckStatus = helper.getView(R.id.tv_check_status);
        View statusView = helper.getView(R.id.view_status);
        TextView tvUploadProgress = helper.getView(R.id.tv_upload_progress);
        ImageView ivError = helper.getView(R.id.iv_error);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        ImageView ivSelected = helper.getView(R.id.iv_selected);
        TextView tvCover = helper.getView(R.id.tv_video_cover);
        if (item != null) {
            // url takes priority over cover. Only when both are empty is a load made without a
            // placeholder.
            if (TextUtils.isEmpty(item.url) && TextUtils.isEmpty(item.cover)) {
                GlideImageLoader.with(this.mFragment).load("").centerCrop().into(ivContent);
            } else {
                GlideImageLoader.with(this.mFragment).load(TextUtils.isEmpty(item.url) ? item.cover : item.url).centerCrop().placeholder(R.drawable.default_dynamic_icon).into(ivContent);
            }


            tvCheckStatus.setVisibility(item.checkStatus == PublishInfo.CHECK_STATUS_CHECKING ? View.VISIBLE : View.GONE);

            // The overlay view covers both the in-progress and the failed upload states, and any
            // other addStatus hides it.
            if (item.addStatus == PublishInfo.UPLOAD_LOADING || item.addStatus == PublishInfo.UPLOAD_FAIL) {
                statusView.setVisibility(View.VISIBLE);
            } else {
                statusView.setVisibility(View.GONE);
            }


            // Only a failed upload shows the error and delete icons, which are the clickable
            // children registered at the end of convert.
            if (item.addStatus == PublishInfo.UPLOAD_FAIL) {

                ivDelete.setVisibility(View.VISIBLE);
                ivError.setVisibility(View.VISIBLE);


            } else {
                ivDelete.setVisibility(View.GONE);
                ivError.setVisibility(View.GONE);
            }

            if (item.addStatus == PublishInfo.UPLOAD_LOADING) {
                tvUploadProgress.setVisibility(View.VISIBLE);
                // fraction is scaled to a percentage. For example, 0.4567 times 100 gives 45.67,
                // which the 0.00 pattern formats as "45.67", so the label reads "45.67 % ".
                tvUploadProgress.setText(decimalFormat.format(item.fraction * 100) + " % ");
            } else {
                tvUploadProgress.setVisibility(View.GONE);
            }
            ivSelected.setVisibility(item.isSelected ? View.VISIBLE : View.GONE);

            tvCover.setVisibility(item.isCover() ? View.VISIBLE : View.GONE);
        }
        // These child clicks are registered even when item is null, so every bound row keeps both
        // ids wired.
        helper.addOnClickListener(R.id.iv_error);

        helper.addOnClickListener(R.id.iv_delete);
    }

    public EditorVideoCoverAdapter(Fragment fragment) {
        // Both Fragment fields start as the same Fragment. Image loads use mFragment, so
        // setMFragment changes which Fragment later loads go through.
        super(R.layout.zj_libmain_item_editor_video_cover, null);
        this.fragment = fragment;
        this.mFragment = fragment;
        this.decimalFormat = new DecimalFormat("0.00");
    }
}
