/*
 * Wraps an OptionList in an AppCompat dialog whose whole content is the list's built view; the
 * rows get this dialog so their taps can close it.
 */
package com.quadario.libuikit.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

/**
 * A dialog that shows an {@link OptionList}: at the bottom of the screen, or in the middle when it
 * has a title or message.
 */
class OptionListDialog extends AppCompatDialog {

    private final OptionList options;

    OptionListDialog(Context context, OptionList options, boolean cancelable) {
        super(context);
        this.options = options;
        // One flag controls both back-press and outside-touch cancelling.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate and before any content is set, as window features must
        // be.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // The rows are built here, when the dialog is first created, so options changed before
        // then still show.
        setContentView(options.build(getContext(), this));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = options.hasText() ? Gravity.CENTER : Gravity.BOTTOM;
            window.setAttributes(params);
        }
    }
}
