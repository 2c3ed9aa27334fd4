/*
 * Builds a text box and a send button in code and submits the trimmed text through
 * FeedbackViewModel with the user id from DataBus. The button is disabled while a send is pending
 * and re-enabled by the result observer. Success thanks the user and closes the page; failure
 * shows the error and leaves the page open for another try.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.personalcenter.feedback.FeedbackModel;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.helpfeedback.viewmodel.FeedbackViewModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libuikit.BaseActivity;

/**
 * Lets the user write feedback and send it.
 */
public class FeedbackActivity extends BaseActivity {
    private FeedbackViewModel viewModel;
    private Button sendButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp in pixels, e.g. 48 px at density 3.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        final EditText input = new EditText(this);
        input.setHint(R.string.feedback_hint);
        input.setMinLines(5);
        root.addView(input);
        sendButton = new Button(this);
        sendButton.setText(R.string.send);
        root.addView(sendButton);
        setContentView(root);

        viewModel = ViewModelProviders.of(this).get(FeedbackViewModel.class);
        viewModel.feedbackResult.observe(this, new Observer<FeedbackModel>() {
            @Override
            public void onChanged(FeedbackModel model) {
                // The button is re-enabled first, on every result, so a failed send can be tried
                // again.
                sendButton.setEnabled(true);
                if (model != null && model.errCode == 0) {
                    ToastUtil.show(FeedbackActivity.this, getString(R.string.feedback_thanks));
                    finish();
                } else {
                    // A null model or an empty message falls back to the generic send-failed text.
                    ToastUtil.show(FeedbackActivity.this, model != null && !TextUtils.isEmpty(model.errMsg) ? model.errMsg : getString(R.string.send_failed));
                }
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = input.getText().toString().trim();
                // Text that is empty after trimming, such as only spaces, sends nothing and keeps
                // the button enabled.
                if (TextUtils.isEmpty(content)) {
                    return;
                }
                // Disabling before the call keeps a second tap from sending the same feedback
                // again while the first is pending.
                sendButton.setEnabled(false);
                viewModel.submitFeedback(DataBus.getInstance().getUid(), content, "");
            }
        });
    }
}
