/*
 * Shows a short frame animation over a line of text built from two intent extras, and closes
 * itself when the animation ends.
 */
package com.quadario.main.user.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadario.chatlive.util.anim.FrameAnimPlayer;
import com.quadario.libuikit.BaseStatusBarFragmentActivity;
import com.quadario.main.R;

public class IntimacyAnimationActivity extends BaseStatusBarFragmentActivity {

    public static final String EXTRA_MSG = "arg_msg";
    public static final String EXTRA_ADD_VALUE = "arg_add_value";

    private ImageView animationView;
    private TextView descView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String msg = intent.getStringExtra(EXTRA_MSG);
        // A missing extra yields 0 here, so the text then shows the message with an added value of
        // 0.
        int addValue = intent.getIntExtra(EXTRA_ADD_VALUE, 0);

        setContentView(R.layout.zj_libmain_activity_intimacy_animation);
        animationView = findViewById(R.id.iv_animation);
        descView = findViewById(R.id.tv_intimacy_desc);
        // The format string takes the message first and the number second; a missing message extra
        // reaches the format as null.
        descView.setText(getString(R.string.intimacy_add_value_desc, msg, addValue));
        playAnimation();
    }

    /**
     * The ImageView must be found before this runs, because FrameAnimPlayer draws the frames into
     * it.
     */
    private void playAnimation() {
        // close the screen once the animation has finished
        FrameAnimPlayer.play(R.drawable.intimacy_animation, animationView, null, new Runnable() {
            @Override
            public void run() {
               finish();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }
}
