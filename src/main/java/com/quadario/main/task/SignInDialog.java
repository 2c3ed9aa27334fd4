/*
 * Builds a rounded white check-in card in code and wires its button to the SignViewModel scoped to
 * the activity. A tap disables the button, subscribes once to signResult and starts sign(). The
 * first result is copied into the SignInfoModel the caller passed in, a toast shows and the dialog
 * closes. Because the view model comes from the activity, its signResult is shared with anything
 * else in that activity that uses SignViewModel.
 */
package com.quadario.main.task;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.task.SignInfoModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.main.R;
import com.quadario.main.task.viewmodel.SignViewModel;

/**
 * Daily check-in prompt shown on the main screen while today's check-in is not done: a check-in
 * button that checks in (once), and closes the dialog when the check-in is confirmed.
 */
public class SignInDialog extends Dialog {

    private final FragmentActivity activity;
    private final SignInfoModel signInfo;

    public SignInDialog(FragmentActivity activity, SignInfoModel signInfo) {
        super(activity);
        this.activity = activity;
        this.signInfo = signInfo;
        setContentView(buildContent());
        // The window background is cleared so the rounded corners of the card drawn in
        // buildContent show instead of the default dialog frame.
        if (getWindow() != null) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    private View buildContent() {
        int padding = dp(20);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(12));
        content.setBackground(background);

        TextView title = new TextView(activity);
        title.setText(R.string.sign_in_title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setGravity(Gravity.CENTER);
        content.addView(title);

        final TextView button = new TextView(activity);
        button.setText(R.string.sign_in_button);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.sign_dialog_button_bg);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(dp(200), dp(44));
        buttonParams.topMargin = padding;
        content.addView(button, buttonParams);

        final SignViewModel viewModel = ViewModelProviders.of(activity).get(SignViewModel.class);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled at once so repeated taps cannot register more observers or send more
                // check-in requests.
                button.setEnabled(false);
                // Subscribed before sign() starts, so the answer posted to signResult finds a
                // listener. The observer removes itself on its first value, so it acts only once.
                viewModel.signResult.observe(activity, new Observer<SignInfoModel>() {
                    @Override
                    public void onChanged(SignInfoModel result) {
                        viewModel.signResult.removeObserver(this);
                        // Writes into the object given to the constructor, so the caller holding
                        // it sees the new check-in state after the dialog closes.
                        signInfo.data = result.data;
                        ToastUtil.show(activity, R.string.sign_in_success);
                        dismiss();
                    }
                });
                viewModel.sign();
            }
        });
        return content;
    }

    /**
     * Converts dp to whole pixels with the activity's display metrics, truncating; e.g. dp(20) at
     * density 2.5 is 50 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
