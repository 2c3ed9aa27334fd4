/*
 * Activity shown as a bottom sheet that hosts IntimacyListFragment and a query button that opens
 * the intimacy query web page. onCreate sets the layout, reshapes the window, then adds the
 * fragment. finish removes the exit transition.
 */
package com.quadario.chatlive.intimacy.view.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.intimacy.view.fragment.IntimacyListFragment;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.stream.R;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.chatlive.util.UiUtils;

public class IntimacyListActivity extends LanguageActivity implements View.OnClickListener {

    private ImageView queryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libstream_activity_intimacy_list);
        setupWindow();
        initViews();
    }

    /**
     * Makes the window full width and 70% of the screen height, anchored to the bottom, with a
     * rounded-top background and the dialog animation style; on a 2000 px tall screen the sheet is
     * 1400 px. Any exception is printed and ignored, so creation still continues.
     */
    private void setupWindow() {
        try {
            Window window = this.getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = (int) (UiUtils.getScreenHeight(this) * 0.7);
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
            window.getDecorView().setBackgroundResource(R.drawable.corner_circle_top);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        queryButton = findViewById(R.id.intimacyquery);
        queryButton.setOnClickListener(this);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_fragment, IntimacyListFragment.newInstance()).commit();
    }

    @Override
    public void onClick(View v) {
        Router.openWebPage(UrlConstants.INTIMACY_QUERY_URL, true);
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that no closing animation plays in place of the default
        // one.
        overridePendingTransition(0, 0);
    }
}
