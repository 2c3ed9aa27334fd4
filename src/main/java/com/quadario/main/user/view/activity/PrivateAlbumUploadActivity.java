/*
 * Shows the photos chosen for the private album in a non-scrolling four-column grid and uploads
 * them, closing itself once every photo reports done. Paths arrive in the "album_list" extra, are
 * displayed by the adapter and handed to PrivateAlbumUploadViewModel. Each uploadResult pair of
 * path and status is stored in the adapter's status map and redrawn. Failed items can be retried
 * through RetryListener, and leaving early asks for confirmation and cancels the upload.
 */
package com.quadario.main.user.view.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadario.chatlive.util.Pair2;
import com.quadario.libuikit.BaseActivity;
import com.quadario.libuikit.layout.decoration.GridSpacingItemDecoration;
import com.quadario.main.R;
import com.quadario.main.user.view.adapter.PrivateAlbumUploadAdapter;
import com.quadario.main.user.viewmodel.PrivateAlbumUploadViewModel;

import java.util.List;
import com.quadario.chatlive.util.UiUtils;

public class PrivateAlbumUploadActivity extends BaseActivity implements PrivateAlbumUploadAdapter.RetryListener {

    private PrivateAlbumUploadViewModel viewModel;

    private RecyclerView recyclerView;
    private PrivateAlbumUploadAdapter adapter;
    private int spanCount = 4;
    private List<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zj_libmain_activity_private_album_upload);
        imagePaths = getIntent().getStringArrayListExtra("album_list");
        initViews();
        observeUploads();
        startUpload();
    }

    private void initViews() {
        setTitleText(getResources().getString(R.string.upload_private_album));
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(spanCount, UiUtils.dp2px(this, 5f), false));
        recyclerView.setLayoutManager(new GridLayoutManager(this, spanCount) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        adapter = new PrivateAlbumUploadAdapter(R.layout.zj_libmain_item_private_album_upload);
        adapter.setRetryListener(this);
        recyclerView.setAdapter(adapter);
        adapter.setNewData(imagePaths);
    }

    private void observeUploads() {
        viewModel = ViewModelProviders.of(this).get(PrivateAlbumUploadViewModel.class);
        viewModel.uploadResult.observe(this, new Observer<Pair2<String, Integer>>() {
            @Override
            public void onChanged(Pair2<String, Integer> pair) {
                handleUploadResult(pair);
            }

            // Records the status under the photo's path, redraws that cell and then the whole
            // list, then checks whether everything has finished.
            public void handleUploadResult(Pair2<String, Integer> pair) {
                adapter.getUploadStatuses().put(pair.first, pair.second);
                adapter.notifyItemChanged(adapter.getData().indexOf(pair.first));
                adapter.notifyDataSetChanged();
                checkFinish();
            }
        });
    }


    private void checkFinish() {
        if (isAllUploaded()) {
            finish();
        }
    }

    /**
     * Sums the status values and compares the sum with the item count. With three photos, statuses
     * 1, 1, 1 sum to 3 and finish the screen, while 1, 1, 0 sum to 2 and keep it open. An empty
     * list never counts as finished.
     */
    private boolean isAllUploaded() {
        if (adapter.getData().isEmpty()) return false;
        int count = 0;
        for (Integer value : adapter.getUploadStatuses().values()) {
            count += value;
        }
        return count == adapter.getData().size();
    }

    @Override
    public void onBackPressed() {
        // Once everything is uploaded, the press is ignored, since checkFinish has already called
        // finish.
        if (isAllUploaded()) return;
        com.zhihu.matisse.AppAlertDialog.Builder builder = new com.zhihu.matisse.AppAlertDialog.Builder(this);
        builder.setMessage(R.string.interrupt_private_album_confirm);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.alert_dialog_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancels the pending uploads before closing the screen.
                viewModel.cancelUpload();
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }

    private void startUpload() {
        viewModel.uploadAlbum(this, imagePaths);
    }

    @Override
    public void onRetry(String path) {
        viewModel.enqueueUpload(this, path);
    }
}
