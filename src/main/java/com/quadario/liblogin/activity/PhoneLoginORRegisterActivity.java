package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.liblogin.R;

/**
 * Phone entry: country code and number, then "sms login" (code screen, type 3), "password"
 * (LoginPswActivity) or "register" (code screen, type 4). Extra "type" 6 = opened from the login
 * screen, 5 = binding a phone, 7 = the old phone was checked and the new one is entered.
 */
public class PhoneLoginORRegisterActivity extends AppCompatActivity {

    static final int TYPE_SMS_LOGIN = 3;
    static final int TYPE_REGISTER = 4;
    static final int TYPE_BIND = 5;
    static final int TYPE_CHECK_OLD = 7;
    static final int TYPE_NEW_PHONE = 8;
    protected EditText countryInput;
    protected EditText phoneInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        countryInput = new EditText(this);
        countryInput.setHint("+1");
        countryInput.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneInput = new EditText(this);
        phoneInput.setHint(R.string.phone_hint);
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        Button smsButton = new Button(this);
        smsButton.setText(R.string.get_code);
        // Opened to bind a phone (5) the code screen binds it; after the old phone was checked (7) it sets the new one (8).
        int type = getIntent().getIntExtra("type", 0);
        int codeType = type == TYPE_BIND ? TYPE_BIND : type == TYPE_CHECK_OLD ? TYPE_NEW_PHONE : TYPE_SMS_LOGIN;
        smsButton.setOnClickListener(v -> next(new Intent(this, ForgetPswActivity.class).putExtra("type", codeType)));
        Button pswButton = new Button(this);
        pswButton.setText(R.string.password_login);
        pswButton.setOnClickListener(v -> next(new Intent(this, LoginPswActivity.class).putExtra("type", 0)));
        Button registerButton = new Button(this);
        registerButton.setText(R.string.register);
        registerButton.setOnClickListener(v -> next(new Intent(this, ForgetPswActivity.class).putExtra("type", TYPE_REGISTER)));
        root.addView(countryInput);
        root.addView(phoneInput);
        root.addView(smsButton);
        root.addView(pswButton);
        root.addView(registerButton);
        setContentView(root);
    }

    private void next(Intent intent) {
        String cc = countryInput.getText().toString().replace("+", "").trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(cc) || TextUtils.isEmpty(phone)) {
            phoneInput.setError(getString(R.string.enter_valid_phone));
            return;
        }
        intent.putExtra("countryCode", cc);
        intent.putExtra("phoneNum", phone);
        String fromSource = getIntent().getStringExtra("fromsource");
        intent.putExtra("fromsource", fromSource != null ? fromSource : String.valueOf(getIntent().getIntExtra("type", 0)));
        startActivity(intent);
    }
}
