package com.quadario.libsetting.activity;

import android.os.Bundle;

import com.quadario.libuikit.BaseActivity;

/**
 * Settings screens: {@link #getLayoutId()} under the title bar, then {@link #initViews()}.
 */
public abstract class BaseSettingActivity extends BaseActivity {

    protected abstract int getLayoutId();

    protected abstract void initViews();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
    }
}
