/*
 * Shows a fixed layout about getting game coins with a close icon, placed as a full-width panel at
 * the bottom of the screen.
 */
package com.quadario.chatlive.slot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadario.chatlive.stream.R;

/**
 * 归属模块: LiveStream
 * 描述：获取游戏币对话框
 */
public class GetGameCoinsDialog extends Dialog {
    private Context context;

    public GetGameCoinsDialog(Context context) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_get_game_coins, null);
        setContentView(view);
        bindCloseButton(view);
        // Window styling runs after setContentView has created the decor view that
        // applyWindowStyle changes.
        applyWindowStyle();
    }

    private void bindCloseButton(View view) {
        ImageView closeImg = view.findViewById(R.id.slotGetGameCoinsRuleClose);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        // Zeroing the decor view's padding lets the content reach the screen edges, so the
        // MATCH_PARENT width below spans the full width. The WRAP_CONTENT height lets the layout
        // decide how tall the bottom panel is.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }
}
