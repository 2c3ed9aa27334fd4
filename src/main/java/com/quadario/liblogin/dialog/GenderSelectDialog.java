/*
 * Shows a dialog with two tappable text rows, male and female. A tap closes the dialog and passes
 * MALE (1) or FEMALE (2) to the listener if one is set, so only those two values ever reach it.
 */
package com.quadario.liblogin.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.liblogin.R;

/** Asks for the gender of a new account: 1 male, 2 female. */
public class GenderSelectDialog extends Dialog {

    public static final int MALE = 1;
    public static final int FEMALE = 2;

    public interface OnGenderSelectListener {
        void onGenderSelected(int sex);
    }

    private OnGenderSelectListener listener;

    public GenderSelectDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels: at density 2.75 this is 16 * 2.75 = 44 px, and the cast drops
        // any fraction.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        root.addView(option(context, R.string.male, MALE));
        root.addView(option(context, R.string.female, FEMALE));
        setContentView(root);
    }

    private TextView option(Context context, int text, final int sex) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextSize(18);
        // 12 dp for each row, for example 24 px at density 2.0.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setOnClickListener(v -> {
            // The dialog closes on a tap even when no listener is set.
            dismiss();
            if (listener != null) listener.onGenderSelected(sex);
        });
        return view;
    }

    public void setOnGenderSelectListener(OnGenderSelectListener listener) {
        this.listener = listener;
    }
}
