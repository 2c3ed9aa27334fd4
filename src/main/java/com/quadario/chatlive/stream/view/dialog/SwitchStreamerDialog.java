/*
 * Opens a single-choice list of the two streamer names, pre-checking the one saved under
 * SWITCH_STREAMER, and reports the tapped position to an optional listener before closing. The
 * class reads the stored choice but never writes it. The listener gets only the index into
 * STREAMERS.
 */
package com.quadario.chatlive.stream.view.dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

/**
 * Lets a tester pick the streaming engine: position 0 for the "st" streamer, 1 for the "ali"
 * streamer. The current choice is checked.
 */
public class SwitchStreamerDialog {

    public interface OnStreamerSelectedListener {
        void onStreamerSelected(int position);
    }

    private static final String[] STREAMERS = {"st", "ali"};

    private final Context context;
    private OnStreamerSelectedListener listener;

    public SwitchStreamerDialog(Context context) {
        this.context = context;
    }

    public void setOnStreamerSelectedListener(OnStreamerSelectedListener listener) {
        this.listener = listener;
    }

    public void show() {
        String current = StorageManager.getInstance().get(StorageKey.SWITCH_STREAMER);
        // Any stored value other than "ali", including none at all, checks the first entry.
        int checked = "ali".equals(current) ? 1 : 0;
        new AlertDialog.Builder(context)
                .setSingleChoiceItems(STREAMERS, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a listener, a tap only closes the list.
                        if (listener != null) {
                            listener.onStreamerSelected(which);
                        }
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
