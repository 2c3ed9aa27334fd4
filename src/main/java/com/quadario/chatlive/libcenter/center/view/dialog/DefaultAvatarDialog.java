/*
 * Builds the content in code in onCreate: a centered vertical column with the default-avatar
 * message and an OK button whose only action is to dismiss the dialog.
 */
package com.quadario.chatlive.libcenter.center.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.libcenter.R;

/**
 * Tells a user who still has the default avatar to upload a real photo.
 */
public class DefaultAvatarDialog extends Dialog {

    public DefaultAvatarDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        // 16 dp converted to pixels (48 px at density 3) and used as padding on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        TextView message = new TextView(context);
        message.setText(R.string.default_avatar_tip);
        root.addView(message);
        Button ok = new Button(context);
        // Uses the platform's own OK string, so the button text is translated by the system.
        ok.setText(android.R.string.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(ok);
        // The view tree is built in onCreate rather than the constructor, so it is created when
        // the dialog is first shown.
        setContentView(root);
    }
}
