package com.quadario.main.main.view.layout;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.quadario.liblogin.activity.ForgetPswActivity;

/**
 * Banner on the main screen asking a user without a phone number to bind one; tapping it opens
 * the phone screen in bind mode (type 5).
 */
public class BindPhoneLayout extends LinearLayout {

    static final int TYPE_BIND = 5;

    public BindPhoneLayout(Context context) {
        this(context, null);
    }

    public BindPhoneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), ForgetPswActivity.class);
            intent.putExtra("type", TYPE_BIND);
            intent.putExtra("fromsource", "main");
            getContext().startActivity(intent);
        });
    }
}
