/*
 * Drives an SMS verification-code screen whose behaviour depends on the integer "type" read from
 * the launching intent. It shows the target number, sends a code as soon as it opens, and submits
 * the code once the code view reports complete input. Type 7 goes through CheckPhonePresenter,
 * type 3 through HomeNavigator.smsLogin with loginCallback, and the other types through
 * PhoneCodePresenter; their callbacks then open the next screen, store the new phone on the user,
 * or show an error. nextButton doubles as the resend button: it is disabled while a request or the
 * 60-second countdown runs, and callbacks or the timer's finish enable it again. onCreate must
 * read the intent first, because type decides which presenter exists and which pageType is sent.
 */
package com.quadario.liblogin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.quadario.chatlive.biz2.model.login.LoginBindPhoneModel;
import com.quadario.chatlive.biz2.model.login.LoginCheckPhoneModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.databus.login.LoginCallback;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.UmengStatistics;
import com.quadario.liblogin.CheckPhonePresenter;
import com.quadario.liblogin.PhoneCodePresenter;
import com.quadario.liblogin.R;
import com.quadario.liblogin.view.VerifyCodeView;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.HashMap;

/**
 * 忘记密码页面
 * 用户登录 忘记密码
 * 回显手机号码,配置Title信息
 */
public class ForgetPswActivity extends BaseLoginActivity implements View.OnClickListener{
    //手机号码
    private String phoneNum;
    //区号
    private String countryCode;
    //渲染页面的类型 2:忘记密码，3:手机登录，4:注册，5:绑定手机，7:旧账号检测手机号，8:更换手机号
    private int type;
    //提示条目 手机号 区号
    private TextView phoneNumTip;
    //验证码输入框
    private VerifyCodeView verifyCodeView;
    //下一步按钮
    private Button nextButton;
    //手机号码异常按钮
    private TextView phoneProblem;
    /**
     * Created in initListeners, started by the presenters' onCodeSent callbacks and by the check
     * presenter's onError, and cancelled in onDestroy.
     */
    private CountDownTimer countDownTimer;
    /**
     * Only one of these two presenters is created, chosen by type in initListeners; the other
     * stays null.
     */
    private PhoneCodePresenter phonePresenter;
    private CheckPhonePresenter checkPresenter;
    private TextView titleView;
    private ImageView backImage;
    private HomeNavigator smsPresenter;
    private LoginCallback loginCallback;
    /**
     * Time of the last accepted click, used by onClick to drop clicks less than 500 ms apart.
     */
    private long lastClickTime;
    //来源
    private String fromSource;
    /**
     * Scene string sent with every code request; getTitleRes overwrites it for types 2, 3, 4, 5
     * and 8, so only type 7 and unknown types keep this default.
     */
    private String pageType = "4";
    @Override
    public int getLayoutId() {
        return R.layout.activity_forget_psw;
    }

    /**
     * The order matters: readIntent sets type, bindViews must come before setupTitle (which writes
     * titleView), and initListeners creates the presenter that sendCode calls, so the first code
     * goes out with no tap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        bindViews();
        setupTitle();
        initListeners();
        sendCode();
        if (type == 4) {
            UmengStatistics.getInstance().onPageStart(this, "registerPgae");
        }
    }

    /**
     * Makes the status bar transparent through ImmersionBar.
     */
    @Override
    public void initStatusBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.transparentStatusBar()
                .statusBarDarkFont(true)
                .statusBarDarkFont(false, 4)
                .init();
    }

    /**
     * Disables nextButton before the request so a second tap cannot fire while waiting; the
     * countdown's onFinish is what enables it again. Type 7 sends with no number, while the other
     * types pass countryCode, phoneNum, pageType and an empty final argument.
     */
    private void sendCode() {
        nextButton.setEnabled(false);
        if (type == 7) {
            checkPresenter.sendCode();
        }else {
            phonePresenter.sendCode(countryCode, phoneNum, pageType,"");
        }
    }

    /**
     * Must run before sendCode because it creates the presenter for the current type; it also
     * wires the code view and the SMS login callback.
     */
    private void initListeners() {
        //短信重新发送CountDown
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {

            // The division truncates, so 59,400 ms left shows as 59; the button is kept disabled
            // on every tick.
            @Override
            public void onTick(long millisUntilFinished) {
                nextButton.setText(getResources().getString(R.string.sms_code_again_send) + " " + millisUntilFinished / 1000);
                nextButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                // Restores the plain label and enables the button, making resend possible again.
                nextButton.setText(R.string.sms_code_again_send);
                nextButton.setEnabled(true);
            }
        };


        // Complete input submits at once, so there is no separate submit tap; deleting a digit
        // disables the button again.
        verifyCodeView.setInputCompleteListener(new VerifyCodeView.InputCompleteListener() {
            @Override
            public void onInputComplete() {
                submitCode();
            }

            @Override
            public void onInputDelete() {
                nextButton.setEnabled(false);
            }
        });

        //获取短信登录的实例
        smsPresenter = HomeNavigator.getInstance();
        // Used only by the type 3 branch of submitCode.
        loginCallback = new LoginCallback() {
            @Override
            public void onLoginSuccess() {
                nextButton.setEnabled(true);
                hideKeyboard();

                // After a successful SMS login the HomeNavigator flow is finished, and type 3 also
                // logs "loginSuccessful" with fromSource "2".
                smsPresenter.finishLogin();
                if (type == 3) {
                    HashMap<String, String> maps = new HashMap<>();
                    maps.put("fromSource", "2");
                    FirebaseStatistics.logEvent("loginSuccessful", maps);
                }
            }

            @Override
            public void onLoginFailed(String loginError) {
                // A null or empty error is replaced by the no_service string so the toast is never
                // blank.
                loginError = TextUtils.isEmpty(loginError) ? ForgetPswActivity.this.getResources().getString(R.string.no_service) : loginError;
                ToastUtil.show(ForgetPswActivity.this, loginError);
                nextButton.setEnabled(true);
            }

            @Override
            public void onLoginCancel() {

            }
        };

        // For type 7, both sending and checking the code go through CheckPhonePresenter, which
        // takes no number from this screen.
        if (type == 7) {//旧账号 检测手机号
            checkPresenter = new CheckPhonePresenter();
            checkPresenter.setCallback(new CheckPhonePresenter.Callback() {
                @Override
                public void onCodeSent() {
                    countDownTimer.start();
                    verifyCodeView.reset();
                }

                @Override
                public void onVerifyResult(boolean success) {
                    handleCheckResult(success);
                    nextButton.setEnabled(true);
                }

                @Override
                public void onError(String errorMsg) {
                    // A send error still starts the countdown, so the user must wait before
                    // resending.
                    countDownTimer.start();
                    if (!TextUtils.isEmpty(errorMsg)) ToastUtil.show(ForgetPswActivity.this, errorMsg);
                }
            });
        }else {
            //短信注册
            phonePresenter = new PhoneCodePresenter();
            phonePresenter.setCallback(new PhoneCodePresenter.Callback() {
                @Override
                public void onCodeSent() {
                    countDownTimer.start();
                    verifyCodeView.reset();
                }

                @Override
                public void onVerifyResult(boolean success) {
                    handleCheckResult(success);
                    nextButton.setEnabled(true);

                }

                @Override
                public void onCheckPhone(LoginCheckPhoneModel data) {
                    // Both the check and the bind replies lead to finishBindPhone, which acts only
                    // for types 5 and 8.
                    finishBindPhone();
                    nextButton.setEnabled(true);
                }

                @Override
                public void onBindPhone(LoginBindPhoneModel data) {
                    finishBindPhone();
                    nextButton.setEnabled(true);
                }

                @Override
                public void onError(String code, String errorMsg) {
                    // Error code "1017" leaves nextButton disabled; any other error enables it
                    // again.
                    if (!"1017".equals(code)) nextButton.setEnabled(true);
                    if (!TextUtils.isEmpty(errorMsg)) ToastUtil.show(ForgetPswActivity.this, errorMsg);
                }
            });
        }

    }

    /**
     * The "phoneNum" extra must be present, because startsWith on null throws. Only one leading
     * zero is removed: "0123" becomes "123" and "00123" becomes "0123". A missing type becomes -1,
     * which matches no branch. The source extra is read under the lowercase key "fromsource".
     */
    private void readIntent() {
        Intent intent = getIntent();
        phoneNum = intent.getStringExtra("phoneNum");
        if (phoneNum.startsWith("0")) phoneNum = phoneNum.substring(1, phoneNum.length());
        countryCode = intent.getStringExtra("countryCode");
        type = intent.getIntExtra("type", -1);
        fromSource = intent.getStringExtra("fromsource");
    }

    /**
     * The back image and the next button share onClick, and focus goes to the code view so typing
     * can begin at once.
     */
    private void bindViews() {
        phoneNumTip = (TextView) findViewById(R.id.phone_num_tip);
        verifyCodeView = (VerifyCodeView) findViewById(R.id.verify_code);
        nextButton = (Button) findViewById(R.id.btn_next);
        phoneProblem = (TextView) findViewById(R.id.phone_problem);
        titleView = (TextView) findViewById(R.id.forgetPwdTitle);
        backImage = (ImageView) findViewById(R.id.forgetPswBackImg);
        backImage.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        verifyCodeView.requestFocus();
    }

    /**
     * getTitleRes also sets titleView, the right title view and pageType as side effects, so this
     * has to run before sendCode.
     */
    private void setupTitle() {
        setTitleText(getResources().getString(getTitleRes()));

        String temp = getResources().getString(R.string.sms_code_ins) + " " +  countryCode + " " + phoneNum;
        SpannableString spannableString;
        // If the text has a "+", everything from the first "+" to the end is coloured, e.g. the "
        // +1 5550100" tail. Without one, only the code and number are shown, without the
        // instruction text.
        if (temp.contains("+")) {
            spannableString = com.quadario.chatlive.util.ScreenUtils.colorSpan(temp, temp.indexOf("+"), temp.length(), getResources().getColor(R.color.c_A6B0BD));
        } else {
            spannableString = new SpannableString(String.format(countryCode + " " + phoneNum));
        }

        phoneNumTip.setText(spannableString);
    }

    /**
     * Maps type to the title resource and sets the pageType scene: 2 is "forget", 3 "login", 4
     * "reg", 5 "bindphone" and 8 "newphone". Type 7 leaves pageType as it was, only type 5 shows
     * the right title view, and an unknown type returns 0 and touches no views.
     */
    private int getTitleRes() {
        if (type == 2) {
            titleView.setText(getResources().getString(R.string.reset_psw));
            getTitleRightView().setVisibility(View.INVISIBLE);
            pageType = "forget";
            return R.string.psw_forget_title;
        } else if (type == 3) {
            titleView.setText(getResources().getString(R.string.login_forget_code_input));
            getTitleRightView().setVisibility(View.INVISIBLE);
            pageType = "login";
            return R.string.fast_login;
        } else if (type == 4) {
            titleView.setText(getResources().getString(R.string.login_forget_code_input));
            getTitleRightView().setVisibility(View.INVISIBLE);
            pageType = "reg";
            return R.string.phone_register;
        }  else if (type == 5) {
            titleView.setText(getResources().getString(R.string.login_forget_code_input));
            getTitleRightView().setVisibility(View.VISIBLE);
            pageType = "bindphone";
            return R.string.binding_phone;
        } else if (type == 7) {//旧账号 检测手机号
            titleView.setText(getResources().getString(R.string.login_forget_code_input));
            getTitleRightView().setVisibility(View.INVISIBLE);
            return R.string.check_phone;
        } else if (type == 8) {
            titleView.setText(getResources().getString(R.string.login_forget_code_input));
            getTitleRightView().setVisibility(View.INVISIBLE);
            pageType = "newphone";
            return R.string.change_phone_title;
        } else {
            return 0;
        }
    }

    /**
     * Clicks at 1000 ms and 1300 ms drop the second, because lastClickTime is updated only on
     * accepted clicks. The next button resends the code, since submitting happens on complete
     * input.
     */
    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return;
        }
        lastClickTime = time;
        int id = v.getId();
        if (id == R.id.btn_next) {
            sendCode();
            if (type == 5){
                trackEvent("loginBingPhonePageSecondResendBtnClick");
            }

            //友盟统计
            if (type== 4) {
                UmengStatistics.getInstance().onPageStart(this,  "registerPageSendBtnClick");
            }
        } else if (id == R.id.forgetPswBackImg) {
            finish();
        }


    }

    /**
     * Disables the button until a presenter or login callback enables it again. Types 5 and 8 read
     * the code view again, which gives the same value as verifyCode.
     */
    private void submitCode() {
        nextButton.setEnabled(false);
        String verifyCode = verifyCodeView.getEditContent();
        if (type == 2) {
            phonePresenter.verifyForgetCode(countryCode, phoneNum, verifyCode);
        } else if (type == 3) {
            smsPresenter.smsLogin(countryCode, phoneNum, verifyCode, loginCallback);
            // Type 3 also stores "4" under MEETPAGE right after the SMS login starts.
            StorageManager.getInstance().put(StorageKey.MEETPAGE, "4");
        } else if (type == 4) {
            phonePresenter.verifyRegisterCode(countryCode, phoneNum, verifyCode);

            //友盟统计
            UmengStatistics.getInstance().onPageStart(this,  "registerPageNextBtnClick");
            FirebaseStatistics.logEvent("receiveVerificationCodeNextBtnClick");

        } else if (type == 5) {
            phonePresenter.bindPhone(countryCode, phoneNum, verifyCodeView.getEditContent());
            trackEvent("loginBingPhonePageSecondNextBtnClick");
        } else if (type == 7) {
            checkPresenter.verifyCode(verifyCode);
        } else if (type == 8) {
            phonePresenter.changePhone(countryCode, phoneNum, verifyCodeView.getEditContent());
        }
    }

    /**
     * Called from both presenters' onVerifyResult. On success, type 4 opens LoginPswActivity with
     * type 4 and type 2 opens it with type 1, both passing the number and the SMS code. Type 7
     * opens PhoneLoginRegisterActivity with type 7 only. Other types do nothing on success, and
     * any failure shows sms_code_error.
     */
    public void handleCheckResult(boolean success) {
        if (success) {
            if (type == 4) {
                Intent intent = new Intent(this, LoginPswActivity.class);
                intent.putExtra("type", 4);
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("smsCode", verifyCodeView.getEditContent());
                startActivity(intent);

            } else if (type == 2) {
                Intent intent = new Intent(this, LoginPswActivity.class);
                intent.putExtra("type", 1);
                intent.putExtra("countryCode", countryCode);
                intent.putExtra("phoneNum", phoneNum);
                intent.putExtra("smsCode", verifyCodeView.getEditContent());
                startActivity(intent);
            }else if (type == 7) {//和旧账号 检测手机号
                Intent intent = new Intent(this, PhoneLoginRegisterActivity.class);
                intent.putExtra("type",7);
                startActivity(intent);
            }
        } else {
            ToastUtil.show(this, getString(R.string.sms_code_error));
        }
    }

    /**
     * For types 5 and 8, stores the phone as country code without "+" joined to the number by "|",
     * e.g. "+44" and "7700900123" give "44|7700900123", then publishes it through DataBus and
     * routes onward with the type. Only type 5 logs the bindPhone event (when fromSource is
     * non-empty) and hides the keyboard.
     */
    private void finishBindPhone(){
        if (type == 5) {
            if (!TextUtils.isEmpty(fromSource)) {
                FirebaseStatistics.logEvent("bindPhone", new Pair<String,String>("fromSource", fromSource));
            }

            ToastUtil.show(this, R.string.bind_suc);
            UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
            userInfo.phone = countryCode.replace("+","") + "|" + phoneNum;
            DataBus.getInstance().setUserInfo(userInfo);
            Router.afterBindPhone(5);
            hideKeyboard();
            return;
        }
        if (type == 8){
            ToastUtil.show(this, R.string.bind_suc);
            UserInfo userInfo = DataBus.getInstance().getUserInfo().getValue();
            userInfo.phone = countryCode.replace("+","") + "|" + phoneNum;
            DataBus.getInstance().setUserInfo(userInfo);
            Router.afterBindPhone(8);
        }
    }

    /**
     * peekDecorView returns null before the window has a decor view; in that case nothing is
     * hidden.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getWindow().peekDecorView();
        if (view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }



    /**
     * Cancelling stops the timer's callbacks from changing nextButton after the activity is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    /**
     * Sends a Umeng event with the current uid as its only parameter.
     */
    private void trackEvent(String id){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("uid",DataBus.getInstance().getUid());
        UmengStatistics.getInstance().onEventMapNoUid(this,id,hashMap);
    }


}
