/*
 * Builds a one-row screen in code that shows the user's bound phone from DataBus. Tapping the row
 * opens the bind-phone route or CurrentPhoneActivity, depending on whether the current user has a
 * phone, and onResume refreshes the label.
 */
package com.quadario.libsetting.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.liblogin.activity.CurrentPhoneActivity;
import com.quadario.libsetting.R;
import com.quadario.libuikit.BaseActivity;

/**
 * Account safety: the bound phone; tapping it opens the current-phone screen to change it, or the
 * bind screen when the user has no phone yet.
 */
public class SettingAccountSafeActivity extends BaseActivity {

    private TextView phoneRow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        phoneRow = new TextView(this);
        // Converts 16 dp to pixels with the screen density, for example 48 px at density 3.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        phoneRow.setPadding(pad, pad, pad, pad);
        phoneRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo user = DataBus.getInstance().getUserInfo().getValue();
                if (user == null || TextUtils.isEmpty(user.phone)) {
                    // Passes on the fromSource extra of the intent that opened this screen, or
                    // null when it was not given.
                    Router.openBindPhone(5, getIntent().getStringExtra("fromSource"));
                } else {
                    startActivity(new Intent(SettingAccountSafeActivity.this, CurrentPhoneActivity.class));
                }
            }
        });
        root.addView(phoneRow);
        setContentView(root);
        setTitleText(getString(R.string.binding_phone));
    }

    @Override
    protected void onResume() {
        // Rereads the user on every resume, so the label reflects a phone bound or changed on the
        // screens opened from here.
        super.onResume();
        UserInfo user = DataBus.getInstance().getUserInfo().getValue();
        String phone = user == null ? "" : user.phone;
        // A stored "|" is shown as a space, so "a|b" displays as "a b". With no phone, only the
        // label text is shown.
        phoneRow.setText(getString(R.string.change_phone) + (TextUtils.isEmpty(phone) ? "" : "  " + phone.replace("|", " ")));
    }
}
