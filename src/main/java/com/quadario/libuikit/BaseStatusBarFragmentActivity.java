package com.quadario.libuikit;

import android.os.Bundle;

import com.gyf.barlibrary.ImmersionBar;

/**
 * Full-screen activity whose content is drawn under a transparent status bar with dark icons;
 * subclasses change that in {@link #initStatusBar()}. Offers a loading dialog.
 */
public abstract class BaseStatusBarFragmentActivity extends LanguageActivity {

    protected ImmersionBar immersionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
    }

    public void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar().statusBarDarkFont(true).init();
    }

    public void showLoading() {
        LoadingDialogs.show(this);
    }

    public void hideLoading() {
        LoadingDialogs.dismiss(this);
    }

    @Override
    protected void onDestroy() {
        LoadingDialogs.dismiss(this);
        if (immersionBar != null) {
            immersionBar.destroy();
        }
        super.onDestroy();
    }
}
