/*
 * Bottom-anchored dialog that shows the PK rules layout, with a back button that dismisses it. Its
 * window fills the screen width and takes a share of the screen height given by
 * ScreenUtils.divide(3.0, 5.0, 1).
 */
package com.quadario.chatlive.pk.view;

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
import com.quadario.chatlive.util.ScreenUtils;
import com.quadario.chatlive.util.UiUtils;

public class PKRuleDialog extends Dialog {

    private Context context;

    public PKRuleDialog(Context context) {
        super(context, R.style.PKActivityDialogStyle);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pl_libstream_dialog_pkrule, null);
        this.setContentView(view);
        //返回
        ImageView backImage = (ImageView) view.findViewById(R.id.pkRuleTitleImgBack);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Any exception during window setup is printed and swallowed, leaving the dialog with its
        // theme's default window size and position.
        try {
            Window dialogWindow = getWindow();
            dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
            android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // Screen height times the divide result as a float, truncated to whole pixels.
            lp.height = (int) (UiUtils.getScreenHeight(context) * (float) ScreenUtils.divide(3.0, 5.0, 1));
            lp.gravity = Gravity.BOTTOM;
            dialogWindow.setAttributes(lp);
            dialogWindow.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
