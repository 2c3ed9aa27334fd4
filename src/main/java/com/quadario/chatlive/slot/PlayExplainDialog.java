/*
 * Shows the slot game's rules page in an embedded web view inside a bottom panel. bindViews wires
 * the close icon and starts loading the URL read from AppInfoUtil.manifestReader. applyWindowStyle
 * then sizes the window, places it and sets its background.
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
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.chatlive.util.UiUtils;

/**
 * 归属模块: LiveStream
 * 描述：玩法说明对话框
 */
public class PlayExplainDialog extends Dialog {
    private Context context;
    //网页详情
    private WebViewWrapper webView;

    public PlayExplainDialog(Context context) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_play_explain, null);
        setContentView(view);
        bindViews(view);
        applyWindowStyle();
    }

    private void bindViews(View view) {
        webView = view.findViewById(R.id.slotPlayRecordDialogWebview);

        ImageView closeImg = view.findViewById(R.id.slotPlayRecordDialogTitleImgBack);
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        //加载玩法说明网页
        webView.loadUrl(AppInfoUtil.manifestReader.getSlotPlayExplainUrl(), true);
    }

    private void applyWindowStyle() {
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The panel is pinned to the bottom at full width. Its height is the screen height
            // times the scale from ScreenUtils.divide(7.0, 9.0, 1), cast down to int.
            float scale = (float) ScreenUtils.divide(7.0, 9.0, 1);
            lp.height = (int) (UiUtils.getScreenHeight(context) * scale);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
            // The background is set on the decor view after setAttributes. If any step in this
            // block throws, the exception is printed and the steps after it are skipped.
            window.getDecorView().setBackgroundResource(R.drawable.corner_circle_slot_top_bg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
