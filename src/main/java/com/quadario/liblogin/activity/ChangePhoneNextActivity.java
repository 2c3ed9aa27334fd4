/*
 * Lets the user enter a new phone number, request an SMS code for it and bind it to the account.
 * onCreate finds the views, then sets click listeners, then builds the presenter, SMS sender and
 * country picker, in that order because each later step uses views found earlier. A send-code
 * click hands the number to SmsCodeSender, while requestSmsCode, one of the interface callbacks,
 * asks PhoneBindPresenter for a code tagged "newphone". The presenter's onCodeSent starts a
 * 60-second countdown that locks the send button. Submit disables its button and calls bindPhone,
 * and the presenter's callbacks either finish the screen or re-enable the button with a message.
 * The country prefix text is the country value passed with each of these requests.
 */
package com.quadario.liblogin.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.gyf.barlibrary.ImmersionBar;
import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.databus.login.LoginView;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.AppInfoUtil;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.liblogin.PhoneBindPresenter;
import com.quadario.liblogin.R;
import com.quadario.liblogin.SmsCodeSender;
import com.hbb20.CountryCodePicker;

/**
 * 新手机号码页面，等同于绑定手机号码
 */
public class ChangePhoneNextActivity extends BaseLoginActivity implements View.OnClickListener, LoginView, SmsCodeSender.Callback {

    private TextView phoneCodeText, countryNameText;
    private EditText phoneInput, codeInput;
    private ImageView phoneClearIcon, arrowBottom;
    private Button sendCodeButton, submitButton;
    private View phoneLine, codeLine;
    private CountryCodePicker countryCodePicker;

    /**
     * Created in setupCallbacks and started only from the presenter's onCodeSent; cancelled in
     * onDestroy so ticks stop touching the button of a destroyed screen.
     */
    private CountDownTimer countDownTimer;
    /**
     * Obtained once from getInstance() and used here only to dismiss its loading indicator.
     */
    private HomeNavigator loginManager;
    /**
     * Holds the error dialog currently shown, so a new error can replace it and onDestroy can
     * dismiss it.
     */
    private android.app.AlertDialog errorDialog;
    private PhoneBindPresenter phoneBindPresenter;
    private SmsCodeSender smsCodeSender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        // Views are looked up before listeners and data setup, since both of those dereference
        // these fields.
        initViews();
        initListeners();
        initData();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone_next;
    }

    private void initTitle() {
        setTitleText(getResources().getString(R.string.change_phone));
    }

    private void initViews() {
        phoneCodeText = findViewById(R.id.changePhonePhoneCodeTxt);
        phoneInput = findViewById(R.id.changePhonePhoneInput);
        phoneClearIcon = findViewById(R.id.changePhonePhoneClear);
        countryCodePicker = findViewById(R.id.changePhoneCcp);
        codeInput = findViewById(R.id.changePhoneCodeInput);
        sendCodeButton = findViewById(R.id.changePhoneCodeBtn);
        submitButton = findViewById(R.id.changePhoneBtn);
        countryNameText = findViewById(R.id.changePhoneCountryName);
        countryNameText.setText(countryCodePicker.getDefaultCountryName());
        arrowBottom = findViewById(R.id.changePhoneArrowBottom);
        phoneLine = findViewById(R.id.linePhone);
        codeLine = findViewById(R.id.lineCode);

        addInputWatchers();
    }

    private void initListeners() {
        phoneCodeText.setOnClickListener(this);
        phoneClearIcon.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        arrowBottom.setOnClickListener(this);
    }

    private void initData() {
        phoneBindPresenter = new PhoneBindPresenter();
        loginManager = HomeNavigator.getInstance();
        smsCodeSender = new SmsCodeSender();
        smsCodeSender.setCallback(this);
        // The countdown is built before the presenter callback that starts it is registered, so
        // onCodeSent never finds a null timer.
        setupCallbacks();
        // Needs the picker and prefix text from initViews, and pushes the current language into
        // the picker before any LiveData change arrives.
        observeCountryCode();
    }

    private void addInputWatchers() {
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon shows for any non-empty text; INVISIBLE rather than GONE keeps
                // its layout space so the field does not shift.
                if (phoneInput.getText().length() >= 1) {
                    //显示清空编辑框文本内容的图标
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the underline takes the app color and the keyboard is requested; on
                // blur the clear icon hides even if text remains, so it only appears while the
                // field is being edited.
                if (hasFocus) {
                    if (phoneInput.getText().length() >= 1) {
                        //显示清空编辑框文本内容的图标
                        phoneClearIcon.setVisibility(View.VISIBLE);
                    } else {
                        phoneClearIcon.setVisibility(View.INVISIBLE);
                    }
                    // 设置输入框被选中时的背景色
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.c_common_appcolor));
                    showKeyboard();
                } else {
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    // 设置输入框未被选中时的背景色
                    phoneLine.setBackgroundColor(getResources().getColor(R.color.c_ebebeb));
                }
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

    private void showKeyboard() {
        // SHOW_IMPLICIT marks this as an implicit request, which the input method may decline.
        InputMethodManager imm = (InputMethodManager) phoneInput.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneInput, InputMethodManager.SHOW_IMPLICIT);
    }

    private void setupCallbacks() {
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

        phoneBindPresenter.setCallback(new PhoneBindPresenter.Callback() {
            @Override
            public void onCodeSent() {
                // The countdown only begins once the presenter confirms a code went out, so a
                // failed request leaves the send button clickable.
                countDownTimer.start();
            }

            @Override
            public void onBindResult(boolean success) {
                // On success the screen closes; on failure the submit button, disabled in onClick,
                // is enabled again so the user can retry with another code.
                if (success) {
                    finish();
                } else {
                    submitButton.setEnabled(true);
                    ToastUtil.show(ChangePhoneNextActivity.this, getString(R.string.sms_code_error));
                }
            }

            @Override
            public void onCheckPhoneResult(LoginCheckPhoneModel result) {
                ToastUtil.show(ChangePhoneNextActivity.this, R.string.bind_suc);

                UserInfo mUserModel = DataBus.getInstance().getUserInfo().getValue();
                // Stores the new number as the prefix without "+", a "|" and the trimmed local
                // number, e.g. prefix "+7" and input "9001234567 " become "7|9001234567";
                // CurrentPhoneActivity and CheckOldPhoneActivity split the stored value on that
                // "|".
                mUserModel.phone = phoneCodeText.getText().toString().replace("+", "") + "|" + phoneInput.getText().toString().trim();
                DataBus.getInstance().setUserInfo(mUserModel);

                // Navigation continues through Router.openHomeTab here instead of finish().
                Router.openHomeTab(0, 0);
            }

            @Override
            public void onBindPhoneResult(LoginBindPhoneModel result) {

            }

            @Override
            public void onBindError(String type, String msg) {
                // Submit is enabled again for any bind error; an empty message shows no toast.
                submitButton.setEnabled(true);
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(ChangePhoneNextActivity.this, msg);
                }
            }
        });
    }

    private void observeCountryCode() {
        LiveData<String> liveData = DataBus.getInstance().getLocaleManager().getLanguage();
        // Observing with this activity as lifecycle owner ties the subscription to it, so it is
        // dropped when the activity is destroyed.
        liveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String language) {
                applyCountryLanguage(language);
            }
        });
        // The current value is also applied right away, before the lifecycle-bound observer first
        // delivers.
        applyCountryLanguage(liveData.getValue());
        // The prefix text is seeded from the picker's default country and rewritten, together with
        // the country name, on each country change.
        phoneCodeText.setText("+" + countryCodePicker.getSelectedCountryCode());
        countryCodePicker.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                countryNameText.setText(countryCodePicker.getSelectedCountryName());
                phoneCodeText.setText("+" + countryCodePicker.getSelectedCountryCode());
            }
        });
    }

    private void applyCountryLanguage(String language) {
        // Only "ru" and "zh" select their own picker language; any other code falls back to
        // English.
        if (language.equals("ru")) {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.RUSSIAN);
        } else if (language.equals("zh")) {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.CHINESE_SIMPLIFIED);
        } else {
            countryCodePicker.changeDefaultLanguage(CountryCodePicker.Language.ENGLISH);
        }
    }

    @Override
    public void onClick(View v) {
        // 防止双击
        if (!ClickThrottle.canClick()) {
            return;
        }

        // The prefix text and the arrow both open the picker dialog; the clear icon empties the
        // field, which also hides the icon through the text watcher.
        int id = v.getId();
        if (R.id.changePhonePhoneCodeTxt == id) {
            countryCodePicker.performClick();
        } else if (id == R.id.changePhoneCodeBtn) {
            // 手机号为空时提示
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                // Only emptiness is checked before sending; the number is trimmed and sent with
                // the prefix text, such as "+7".
                ToastUtil.show(this, R.string.enter_valid_phone);
            } else {
                // 发送验证码
                smsCodeSender.sendSmsCode(phoneInput.getText().toString().trim(), phoneCodeText.getText().toString());
            }

        } else if (id == R.id.changePhonePhoneClear) {
            phoneInput.setText("");
        } else if (id == R.id.changePhoneBtn) {
            // validateInputs returns true when a field is missing and has already shown the toast,
            // so true means stop.
            if (validateInputs()) return;
            String smsCode = codeInput.getText().toString().trim();
            String selectedCountry = phoneCodeText.getText().toString();
            String phoneNumber = phoneInput.getText().toString().trim();

            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.show(this, R.string.enter_valid_phone);
                return;
            }

            if (TextUtils.isEmpty(smsCode)) {
                ToastUtil.show(this, R.string.login_forget_code_input);
                return;
            }
            // Disabled to block repeat bind requests; onBindResult(false), onBindError, showError,
            // onSubmitError and onLoginComplete are the paths that enable it again.
            submitButton.setEnabled(false);

            phoneBindPresenter.bindPhone(selectedCountry, phoneNumber, smsCode);
        } else if (R.id.changePhoneArrowBottom == id) {
            countryCodePicker.performClick();
        }
    }

    /**
     * Checks the trimmed phone first, then the trimmed code, and toasts only the first missing
     * field; e.g. with both empty only the phone message appears.
     */
    private boolean validateInputs() {
        String phoneNumber = phoneInput.getText().toString().trim();
        String smsCode = codeInput.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, R.string.enter_valid_phone);
            return true;
        }

        if (TextUtils.isEmpty(smsCode)) {
            ToastUtil.show(this, R.string.login_forget_code_input);
            return true;
        }
        return false;
    }

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor yet, and then there is no window
        // token to hide the keyboard from.
        View view = getWindow().peekDecorView();
        if (null != view) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void showError(String message) {
        setSubmitEnabled(true);
        // A null or empty message falls back to the no_service text, so the dialog never shows a
        // blank message.
        final String errorMessage = TextUtils.isEmpty(message) ? getResources().getString(R.string.no_service) : message;
        showErrorDialog(errorMessage);
    }

    @Override
    public void dismissLoader() {
        loginManager.dismissLoading();
    }

    @Override
    public void onLoginComplete() {
        // Completion enables submit again, hides the loader and closes the keyboard.
        setSubmitEnabled(true);
        loginManager.dismissLoading();
        hideKeyboard();
    }

    @Override
    public void onSubmitError(String message) {
        if (submitButton != null) {
            submitButton.setEnabled(true);
        }
        // Submit is enabled again even when no message is shown.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.show(this, message);
        }
    }

    @Override
    public void requestSmsCode(boolean isVoice) {
        // Here the country prefix comes before the number, the reverse of the argument order used
        // for SmsCodeSender.sendSmsCode in onClick.
        phoneBindPresenter.sendSmsCode(phoneCodeText.getText().toString(), phoneInput.getText().toString().trim(), "newphone");
    }

    private void setSubmitEnabled(boolean enabled) {
        // Keeps the enabled state and text color in step; showError and onLoginComplete go through
        // here, while the presenter callbacks toggle only the enabled state.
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
        // A dialog on a finishing activity would attach a window to a screen that is going away,
        // so the call is dropped.
        if (isFinishing()) {
            return;
        }

        // Any earlier dialog is dismissed first, so at most one error dialog is on screen.
        if (errorDialog != null) {
            errorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.alert_dialog_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The field refers to this dialog while it is showing, because a replacement first
                // dismisses it.
                errorDialog.dismiss();
            }
        });
        // Not cancelable: back presses and outside taps do not close it, only the OK button does.
        builder.setCancelable(false);

        errorDialog = builder.create();
        errorDialog.show();
    }

    @Override
    public void onReady() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they no longer update the button of this destroyed screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smsCodeSender != null) {
            // Clears the sender's reference to this activity so late callbacks no longer reach it.
            smsCodeSender.setCallback(null);
        }
        // Dismissing a dialog that is still showing before the window goes away avoids a leaked
        // window.
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
        }
    }
}
