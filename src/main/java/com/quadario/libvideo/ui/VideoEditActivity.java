package com.quadario.libvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.text.TextUtils;

import com.quadario.libvideo.VideoDirs;
import com.quadario.libvideo.media.FileUtils;

/**
 * Stand-in for the video edit SDK screens (the BL and the default editor alike): the video is
 * kept as picked, its first frame is saved as the cover, and the three paths go back to the
 * caller as "raw_file_path", "edit_file_path" and "cover_file_path" with RESULT_OK. A video
 * whose frame cannot be read ends with RESULT_CANCELED.
 */
public class VideoEditActivity extends BaseVideoEditActivity {

    public static final String EXTRA_FILE_PATH = "file_path";
    public static final String EXTRA_BL_SDK = "bl_sdk";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String path = getIntent().getStringExtra(EXTRA_FILE_PATH);
        if (TextUtils.isEmpty(path)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String cover = saveCover(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cover == null) {
                            setResult(Activity.RESULT_CANCELED);
                        } else {
                            setResult(Activity.RESULT_OK, new Intent()
                                    .putExtra("raw_file_path", path)
                                    .putExtra("edit_file_path", path)
                                    .putExtra("cover_file_path", cover));
                        }
                        finish();
                    }
                });
            }
        }).start();
    }

    /** The first frame of the video saved under the video cache; null when it cannot be read. */
    private String saveCover(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            Bitmap frame = retriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null) {
                return null;
            }
            String coverPath = VideoDirs.getCacheDir(this) + "/cover_" + System.currentTimeMillis() + ".png";
            FileUtils.saveBitmap(coverPath, frame);
            return coverPath;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
