/*
 * Shows a single centered text view with the app name on one line and the version name from
 * DataBus on the next.
 */
package com.quadario.libsetting.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.libsetting.R;
import com.quadario.libuikit.BaseActivity;

/**
 * About: the app's name and version.
 */
public class SettingAboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(getString(R.string.app_name) + "\n" + DataBus.getInstance().getVersionName());
        setContentView(text);
    }
}
