/*
 * Shows local image paths in a draggable grid while they upload, with a progress bar or a retry
 * button over each path. The state lives in uploadStatuses, keyed by path: a missing entry or 0
 * shows progress, -1 shows retry, and 1 hides both. getUploadStatuses exposes the map itself for
 * outside updates, and tapping retry resets the path to 0 before handing it to the RetryListener.
 */
package com.quadario.main.user.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.quadario.chatlive.image.glide.GlideImageLoader;
import com.quadario.main.R;

import java.util.HashMap;
import java.util.Map;

public class PrivateAlbumUploadAdapter extends BaseItemDraggableAdapter<String, BaseViewHolder> {

    private RetryListener retryListener;

    //这个集合是用来判断状态的
    private Map<String, Integer> uploadStatuses = new HashMap<>();

    public PrivateAlbumUploadAdapter(int layoutResId) {
        super(layoutResId, null);
    }

    public Map<String, Integer> getUploadStatuses() {
        return uploadStatuses;
    }

    /**
     * 设置重试 监听
     */
    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final String imgPath) {
        ImageView imageView = baseViewHolder.getView(R.id.image);
        final ProgressBar progressBar = baseViewHolder.getView(R.id.progressBar);
        final View btnRetry = baseViewHolder.getView(R.id.btn_retry);
        GlideImageLoader.with(imageView).load(imgPath).into(imageView);

        // A path with no entry, or with a null value, counts as 0, so a newly added image shows
        // the progress bar.
        int status = 0;
        if (uploadStatuses.containsKey(imgPath)) {
            Integer statusInteger = uploadStatuses.get(imgPath);
            if (null != statusInteger) {
                status = statusInteger;
            }
        }

        switch (status) {
            case 0:
                progressBar.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.GONE);
                break;
            case -1:
                progressBar.setVisibility(View.GONE);
                btnRetry.setVisibility(View.VISIBLE);
                break;
            case 1:
                progressBar.setVisibility(View.GONE);
                btnRetry.setVisibility(View.GONE);
                break;
        }

        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the tap does nothing, so the status stays -1 and the retry
                // button stays visible.
                if (null != retryListener) {
                    // The status is written to the map before the views change, so a later rebind
                    // of this row still shows progress rather than retry.
                    uploadStatuses.put(imgPath, 0);
                    progressBar.setVisibility(View.VISIBLE);
                    btnRetry.setVisibility(View.GONE);
                    retryListener.onRetry(imgPath);
                }
            }
        });
    }

    public interface RetryListener {
        void onRetry(String imgPath);
    }
}
