/*
 * Shows the media picked for a new post as thumbnails with upload state. Each item's
 * videoUploadStatus chooses between a percentage overlay, an error panel or neither. Videos not
 * yet uploading also show an edit button. Taps on delete, the error panel and edit go to the
 * adapter's child click listener.
 */
package com.quadario.main.discover.view.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.quadario.chatlive.biz2.model.discover.PublishInfo;
import com.quadario.chatlive.image.ImageLoader;
import com.quadario.main.R;

import java.text.DecimalFormat;
import java.util.List;

public class DynamicPublishAdapter extends BaseQuickAdapter<PublishInfo, BaseViewHolder> {

    private final DecimalFormat decimalFormat;
    private Context context;

    public DynamicPublishAdapter(Context context, int resId, List<PublishInfo> data) {
        super(resId, data);
        this.context = context;
        // Two decimal places, always printed, so progress reads like "42.50%".
        decimalFormat = new DecimalFormat("0.00");
    }

    @Override
    protected void convert(BaseViewHolder helper, PublishInfo item) {
        SimpleDraweeView ivImage = helper.getView(R.id.iv_image);
        ImageView ivDelete = helper.getView(R.id.iv_delete);
        LinearLayout linearLayout = helper.getView(R.id.ll_error);
        TextView tvCover = helper.getView(R.id.tv_cover);
        ImageView ivEditVideo = helper.getView(R.id.iv_edit_video);

        ImageLoader.getInstance().load(ivImage, R.dimen.dp_92, R.dimen.dp_92, item.url);

        helper.addOnClickListener(R.id.iv_delete);

        // The edit icon shows only for videos whose status is UPLOAD_NONE. Images, and videos that
        // are uploading, done or failed, hide it.
        if (item.isVideoType()) {
            if (item.videoUploadStatus == PublishInfo.UPLOAD_NONE) {
                ivEditVideo.setVisibility(View.VISIBLE);
            } else {
                ivEditVideo.setVisibility(View.GONE);
            }
        } else {
            ivEditVideo.setVisibility(View.GONE);
        }

        if (item.videoUploadStatus == PublishInfo.UPLOAD_LOADING) {
            tvCover.setVisibility(View.VISIBLE);
            linearLayout.setVisibility(View.GONE);
            // fraction is multiplied by 100 before formatting, so 0.4257 becomes 42.57 and shows
            // as "42.57%".
            tvCover.setText(decimalFormat.format(item.fraction * 100f) + "%");
        } else if (item.videoUploadStatus == PublishInfo.UPLOAD_SUCCESS) {
            tvCover.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
        } else if (item.videoUploadStatus == PublishInfo.UPLOAD_FAIL) {    //请求失败
            tvCover.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            // Any other status hides both overlays and resets the text to "0%", so a recycled view
            // keeps no stale percentage.
            tvCover.setVisibility(View.GONE);
            linearLayout.setVisibility(View.GONE);
            tvCover.setText("0%");
        }
        helper.addOnClickListener(R.id.iv_delete);
        helper.addOnClickListener(R.id.ll_error);
        helper.addOnClickListener(R.id.iv_edit_video);
    }
}
