package com.quadario.liblogin.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quadario.liblogin.R;
import com.quadario.libuikit.LanguageActivity;

/**
 * Login and phone screens: shows {@link #getLayoutId()} under a transparent status bar with dark
 * icons (subclasses change that in {@link #initStatusBar()}).
 */
public abstract class BaseLoginActivity extends LanguageActivity {

    protected ImmersionBar immersionBar;

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initStatusBar();
    }

    public void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
    }

    /** Shows the text in the screen's title bar. */
    public void setTitleText(String title) {
        TextView titleView = findViewById(R.id.tv_view_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /** The view at the end of the screen's title bar. */
    protected View getTitleRightView() {
        return findViewById(R.id.iv_view_title_right);
    }

    @Override
    protected void onDestroy() {
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}
