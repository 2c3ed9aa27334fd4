/*
 * Builds a padded vertical page in code with the help text and a button that opens
 * FeedbackActivity. It loads nothing and keeps no state.
 */
package com.quadario.chatlive.libcenter.helpfeedback.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.libcenter.R;
import com.quadario.libuikit.BaseActivity;

/**
 * Help page: answers to common questions and the way to send feedback.
 */
public class HelpAndFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 16 dp as pixels for the page margin: at density 1.5 this is 24 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);
        TextView help = new TextView(this);
        help.setText(R.string.help_text);
        root.addView(help);
        Button feedback = new Button(this);
        feedback.setText(R.string.feedback);
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This page stays below in the back stack, so a finished feedback page returns
                // here.
                startActivity(new Intent(HelpAndFeedbackActivity.this, FeedbackActivity.class));
            }
        });
        root.addView(feedback);
        setContentView(root);
    }
}
