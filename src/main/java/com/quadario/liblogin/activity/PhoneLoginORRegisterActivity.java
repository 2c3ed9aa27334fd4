package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Phone entry: country code and number, then "sms login" (code screen, type 3) or "password"
 * (LoginPswActivity). Extra "type" 6 = opened from the login screen.
 */
public class PhoneLoginORRegisterActivity extends AppCompatActivity {

    static final int TYPE_SMS_LOGIN = 3;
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
        phoneInput.setHint("Phone");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        Button smsButton = new Button(this);
        smsButton.setText("Get code");
        smsButton.setOnClickListener(v -> next(new Intent(this, ForgetPswActivity.class).putExtra("type", TYPE_SMS_LOGIN)));
        Button pswButton = new Button(this);
        pswButton.setText("Password login");
        pswButton.setOnClickListener(v -> next(new Intent(this, LoginPswActivity.class).putExtra("type", 0)));
        root.addView(countryInput);
        root.addView(phoneInput);
        root.addView(smsButton);
        root.addView(pswButton);
        setContentView(root);
    }

    private void next(Intent intent) {
        String cc = countryInput.getText().toString().replace("+", "").trim();
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(cc) || TextUtils.isEmpty(phone)) {
            phoneInput.setError("Enter your phone number");
            return;
        }
        intent.putExtra("countryCode", cc);
        intent.putExtra("phoneNum", phone);
        intent.putExtra("fromsource", String.valueOf(getIntent().getIntExtra("type", 0)));
        startActivity(intent);
    }
}
