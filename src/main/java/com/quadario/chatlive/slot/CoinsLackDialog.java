/*
 * Shows a fixed layout telling the user they lack game coins, with one button that closes it and
 * then runs an optional confirm callback. The layout is inflated in onCreate, so the button exists
 * only once the dialog is shown. setCallback can be called before or after that, because the
 * callback field is read at click time.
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
import android.widget.Button;

import com.quadario.chatlive.stream.R;

/**
 * 归属模块: LiveStream
 * 描述：游戏币不足对话框
 */
public class CoinsLackDialog extends Dialog {
    private Context context;
    //监听回调
    private CoinsLackCallback callback;

    public CoinsLackDialog(Context context) {
        super(context, R.style.commenDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating with a null parent drops the root's layout_ attributes, and
        // setContentView(View) then supplies its own layout params.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_stream_slot_dialog_game_coins_lack, null);
        setContentView(view);
        bindButton(view);
    }

    private void bindButton(View view) {
        Button closeBtn = view.findViewById(R.id.slotGameCoinsLackDialogBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, so it closes even when no callback was set; the
                // callback runs afterwards.
                dismiss();
                if (callback != null){
                    callback.onConfirm();
                }
            }
        });
    }

    private void applyWindowStyle() {
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
    }

    /**
     * 外界调用设置监听回调
     */
    public void setCallback(CoinsLackCallback callback){
        this.callback = callback;
    }

    /**
     * 监听回调
     */
    public interface CoinsLackCallback{
        void onConfirm();
    }
}
