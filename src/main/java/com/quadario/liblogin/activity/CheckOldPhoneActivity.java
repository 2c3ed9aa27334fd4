/*
 * Verifies the account's current phone by SMS code before the number can be changed. On open it
 * shows the stored number split at its "|" separator, builds the countdown, registers the
 * CodeVerifier callbacks and immediately requests a code. The verifier's onCodeSent starts a
 * 60-second lock on the resend button. Submitting the entered code calls verifyCode; success moves
 * on through the router, while failures enable submit again with a toast. Submit stays disabled
 * while the code field is empty.
 */
package com.quadario.liblogin.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.liblogin.CodeVerifier;
import com.quadario.liblogin.R;

/**
 * 验证旧手机号码页面
 */
public class CheckOldPhoneActivity extends BaseLoginActivity implements View.OnClickListener {

    private TextView phoneText;
    private EditText codeInput;
    private Button sendCodeButton, submitButton;
    private View codeLine;

    private CountDownTimer countDownTimer;
    private AlertDialog errorDialog;

    /**
     * Created in initPresenter; its callbacks drive the countdown, the submit state and
     * navigation.
     */
    private CodeVerifier codeVerifier;
    private String currentPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initViews();
        initListeners();
        // initPresenter runs last because its callbacks and its automatic code request use the
        // views and buttons set up above.
        initPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_check_old_phone;
    }

    private void initTitle() {
        setTitleText(getResources().getString(R.string.change_phone));
    }

    private void initViews() {
        phoneText = findViewById(R.id.checkPhonePhoneTxt);
        phoneText.setText(formatPhoneText());
        codeInput = findViewById(R.id.checkPhoneCodeInput);
        sendCodeButton = findViewById(R.id.checkPhoneCodeBtn);
        submitButton = findViewById(R.id.checkPhoneBtn);
        codeLine = findViewById(R.id.lineCode);

        // Submit starts disabled because the code field is empty; from then on the text watcher
        // decides its state.
        setSubmitEnabled(false);

        addInputWatchers();
    }

    private void initListeners() {
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    private void initPresenter() {
        codeVerifier = new CodeVerifier();
        // The timer must exist before the callback can deliver onCodeSent, which starts it.
        createCountDownTimer();
        codeVerifier.setCallback(new CodeVerifier.Callback() {
            @Override
            public void onCodeSent() {
                countDownTimer.start();
            }

            @Override
            public void onVerified(boolean success) {
                if (success) {
                    // Success hands navigation to Router.openNextStep and does not finish this
                    // screen.
                    Router.openNextStep();
                } else {
                    submitButton.setEnabled(true);
                    ToastUtil.show(CheckOldPhoneActivity.this, getString(R.string.sms_code_error));
                }
            }

            @Override
            public void onError(String message) {
                // On error, submit is enabled again only if a code is typed, the same rule the
                // text watcher applies.
                setSubmitEnabled(codeInput.getText().length() >= 1);
                if (!TextUtils.isEmpty(message)) {
                    ToastUtil.show(CheckOldPhoneActivity.this, message);
                }
            }
        });
        // A code is requested as soon as the screen opens, without any click.
        codeVerifier.sendCode();
    }

    private String formatPhoneText() {
        // The stored phone has the form country code, "|", local number, e.g. "7|9001234567"
        // becomes "+7 9001234567"; it must contain "|", since indexOf would give -1 and
        // substring(0, -1) throws.
        String originalPhone = DataBus.getInstance().getUserInfo().getValue().phone;
        return "+" + originalPhone.substring(0, originalPhone.indexOf("|")) + " " + originalPhone.substring(originalPhone.indexOf("|") + 1);
    }

    private void addInputWatchers() {
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty code enables submit, so clearing the field disables it again.
                if (codeInput.getText().length() >= 1) {
                    setSubmitEnabled(true);
                } else {
                    setSubmitEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        codeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                } else {
                    codeLine.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
            }
        });
    }

    @Override
    public void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true)
                .statusBarDarkFont(false, 4)
                .init();
    }


    private void createCountDownTimer() {
        // 初始化倒计时
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeButton.setBackgroundResource(R.drawable.login_code_btn_status_g);
                sendCodeButton.setText(getResources().getString(R.string.send_again) + "(" + (millisUntilFinished / 1000) + ")");
                sendCodeButton.setTextColor(getResources().getColor(R.color.white));
                sendCodeButton.setClickable(false);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setBackgroundResource(R.drawable.login_code_btn_status_b);
                sendCodeButton.setText(R.string.send_again);
                sendCodeButton.setClickable(true);
                sendCodeButton.setTextColor(getResources().getColor(R.color.white));
            }
        };

    }

    @Override
    public void onClick(View v) {

        // 防止双击
        if (!ClickThrottle.canClick()) {
            return;
        }

        int id = v.getId();
        // Resend can only be clicked after the countdown finishes, because each tick makes the
        // button unclickable.
        if (id == R.id.checkPhoneCodeBtn) {
            // 重新发送验证码
            codeVerifier.sendCode();
        } else if (id == R.id.checkPhoneBtn) {
            // validateCode returns true when the trimmed code is empty, after it has shown the
            // toast, so true means stop.
            if (validateCode()) return;

            // Disabled to block repeat verification requests until onVerified(false) or onError
            // re-enables it.
            submitButton.setEnabled(false);

            String smsCode = codeInput.getText().toString().trim();

            // Sends the trimmed code, so spaces typed around it are dropped.
            codeVerifier.verifyCode(smsCode);
        }
    }

    private boolean validateCode() {
        String smsCode = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this, R.string.login_forget_code_input);
            return true;
        }
        return false;
    }

    private void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        updateSubmitTextColor(enabled);
    }

    private void updateSubmitTextColor(boolean isEnabled) {
        if (AppInfoUtil.isXiangqin()) {
            if (isEnabled) {
                submitButton.setTextColor(getResources().getColor(R.color.white));
            } else {
                submitButton.setTextColor(getResources().getColor(R.color.white));
            }
        } else {
            submitButton.setTextColor(getResources().getColor(R.color.white));
        }

    }

    private void showErrorDialog(String message) {
        // Skips the dialog on a finishing activity; any previous dialog is dismissed so only one
        // is shown, and it can be closed only with OK.
        if (isFinishing()) {
            return;
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                errorDialog.dismiss();
            }
        });
        builder.setCancelable(false);

        errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }
}
