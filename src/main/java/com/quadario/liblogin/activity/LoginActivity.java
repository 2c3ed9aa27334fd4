/*
 * Login entry screen offering phone, Facebook and Google sign-in, each blocked until the terms
 * checkbox (agreed) is ticked. A tap either opens the phone flow or hands off to a login helper,
 * and each helper reports back through the LoginPlugin.LoginListener methods, which open the home
 * tab, finish the login flow or show an error. onActivityResult forwards every result to the
 * Google plugin first; request 1002 carries a JSON payload parsed here and passed to
 * ThirdLoginHelper, while other requests go to the Facebook and third-party helpers. Button
 * visibility follows whether the Facebook app is installed and whether Google is available, and
 * button opacity follows agreed.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ClickThrottle;
import com.quadario.chatlive.util.MarketUtil;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libdd.UmengStatistics;
import com.quadario.liblogin.FacebookLoginHelper;
import com.quadario.liblogin.LoginPlugin;
import com.quadario.liblogin.R;
import com.quadario.liblogin.ThirdLoginHelper;
import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;
import com.vk.api.sdk.VK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import com.quadario.chatlive.util.PackageUtils;

/**
 * 用户登录 - 登录页面
 * 登录选项, facebook, 用户账号登录,协议
 */
public class LoginActivity extends BaseLoginActivity implements
        View.OnClickListener, LoginPlugin.LoginListener {
    //用户协议是否勾选 默认不勾选
    private boolean agreed = false;
    private LinearLayout phoneLoginButton, facebookButton, googleButton;
    private ImageView agreeCheck;
    /**
     * Receives the parsed request-1002 login and all other activity results, and is released in
     * onDestroy.
     */
    private ThirdLoginHelper loginHelper;
    private FacebookLoginHelper oauthHelper;
    private GoogleLoginPlugin googlePlugin;
    //上次按下back键的时间戳
    private long lastBackPress = 0;
    /**
     * googlePlugin is built before super.onCreate, so it already exists while the base class
     * creates the activity. bindViews must come before applyCurrentLanguage because refreshing
     * touches the buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        googlePlugin = new GoogleLoginPlugin(this, this);
        super.onCreate(savedInstanceState);
        bindViews();
        initLoginPlugins();
        applyCurrentLanguage();
        com.vk.api.sdk.VK.initialize(this);
        trackFirstStart();

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    private void applyCurrentLanguage() {
        String language = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        refreshLoginButtons(language);
    }

    /**
     * Takes the language from the tapped view's tag, which must not be null.
     */
    public void onSetLanguage(View view) {
        refreshLoginButtons(view.getTag().toString());
    }

    //刷新登录按钮的显示与透明度
    private void refreshLoginButtons(String language) {
        updateButtonVisibility();
        updateAgreeAlpha();
    }

    private void initLoginPlugins() {
        loginHelper = new ThirdLoginHelper(this);
        loginHelper.setLoginListener(this);
        oauthHelper = new FacebookLoginHelper(this);
        oauthHelper.setLoginListener(this);
        googlePlugin.setLoginListener(this);
    }

    private void bindViews() {
        phoneLoginButton = (LinearLayout) findViewById(R.id.ll_login_phone_button);
        agreeCheck = (ImageView) findViewById(R.id.iv_login_bottom_select);
        facebookButton = (LinearLayout) findViewById(R.id.ll_login_facebook_button);
        googleButton = (LinearLayout) findViewById(R.id.ll_login_google_button);
        facebookButton.setOnClickListener(this);
        phoneLoginButton.setOnClickListener(this);
        agreeCheck.setOnClickListener(this);
        googleButton.setOnClickListener(this);
    }

    //根据安装情况显示 fb、Google 登录入口
    private void updateButtonVisibility() {
        // Facebook is shown only when com.facebook.katana is installed; Google is hidden when
        // MarketUtil reports it unavailable.
        int facebookVisi = checkAppInstalled("com.facebook.katana");
        facebookButton.setVisibility(facebookVisi);
        if (!MarketUtil.isGoogleAvailable(this)) {
            googleButton.setVisibility(View.GONE);
        } else {
            googleButton.setVisibility(View.VISIBLE);
        }
    }
    //应用已安装则可见,否则隐藏
    private int checkAppInstalled(String packageName) {
        if (PackageUtils.isInstalled(this, packageName)) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }

    }

    /**
     * Every click, checkbox toggles included, first resets MEETPAGE to "-1" and THIRDID to "".
     * Each login option shows agree_terms_tip and stops if the terms are not agreed, and the phone
     * option is also gated by ClickThrottle.
     */
    @Override
    public void onClick(View v) {
        //重置退出时候的fromSource为 -1 区分界面退出
        StorageManager.getInstance().put(StorageKey.MEETPAGE, "-1");
        StorageManager.getInstance().put(StorageKey.THIRDID, "");
        if (v.getId() == R.id.ll_login_phone_button) {
            if (!agreed) {
                Toast.makeText(this, getResources().getString(R.string.agree_terms_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            if (ClickThrottle.canClick()) {
                //跳转到 phone登录页面 注册登录页面
                Intent intent = new Intent(this, PhoneLoginORRegisterActivity.class);
                // The phone flow starts with type 6.
                intent.putExtra("type", 6);
                startActivity(intent);
                trackSignUp("", "2");
                UmengStatistics.getInstance().onEventMapNoUid(this, "mainLoginPagePhoneBtnClick", new HashMap<String, String>());
            }
        } else if (v.getId() == R.id.ll_login_facebook_button) {
            if (!agreed) {
                Toast.makeText(this, getResources().getString(R.string.agree_terms_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            oauthHelper.login();
            trackThirdLogin("fb");
            trackSignUp("1", "1");
        } else if (v.getId() == R.id.iv_login_bottom_select) {
            // Toggling flips agreed, swaps the check image and refreshes the button opacity.
            if (agreed) {
                agreed = false;
                agreeCheck.setImageResource(R.drawable.login_common_registered_unselected);
                updateAgreeAlpha();
            } else {
                agreed = true;
                updateAgreeAlpha();
                agreeCheck.setImageResource(R.drawable.login_common_registered_circularselection);
            }
        }else if (R.id.ll_login_google_button == v.getId()) {
            if (!agreed) {
                Toast.makeText(this, getResources().getString(R.string.agree_terms_tip), Toast.LENGTH_SHORT).show();
                return;
            }
            googlePlugin.login();
        }
    }

    private void updateAgreeAlpha() {

        // Fully opaque (255) once agreed, about 30% (77 of 255) otherwise.
        int value = agreed ? 255 : 77;
        facebookButton.getBackground().setAlpha(value);
        phoneLoginButton.getBackground().setAlpha(value);
        googleButton.getBackground().setAlpha(value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        googlePlugin.handleActivityResult(requestCode,resultCode,imageData);
        // Request 1002 returns an "info" JSON extra. Only errno 0 leads to a login, which uses the
        // fields of "data"; a missing key raises JSONException, which is printed and skips the
        // login.
        if (requestCode == 1002) {
            if (imageData != null) {
                String content = imageData.getStringExtra("info");
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    int errno = jsonObject.getInt("errno");
                    //errno: 0 成功 非0 失败
                    if (errno == 0){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String type = data.getString("type");
                        String accessToken = data.getString("access_token");
                        String openid = data.getString("openid");
                        String account = data.getString("account");
                        String nick = data.getString("nick");
                        String avatar = data.getString("avatar");

                        loginHelper.login(type,"",accessToken,openid,nick,avatar,0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            oauthHelper.handleActivityResult(requestCode, resultCode, imageData);
            loginHelper.handleActivityResult(requestCode, resultCode, imageData);
        }
        // The base class also receives every result, after the helpers have handled it.
        super.onActivityResult(requestCode, resultCode, imageData);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loginHelper.release();
    }

    /**
     * Any successful third-party login opens home tab 0 with arguments 0, 0.
     */
    @Override
    public void onLoginSuccess(String type, String nick, String accessToken, String image, int giftCount) {
        Router.openHomeTab(0, 0);
    }

    @Override
    public void onLoginFinished() {
        HomeNavigator.getInstance().finishLogin();
    }

    @Override
    public void onLoginFailed(String msg) {
        // A null or empty message is replaced by no_service.
        msg = TextUtils.isEmpty(msg) ? getResources().getString(R.string.no_service) : msg;
        ToastUtil.show(this, msg);
    }

    private void trackThirdLogin(String  platform){
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("thirdID",platform);
        UmengStatistics.getInstance().onEventMapNoUid(this,"mainLoginThirdBtnClick",hashMap);
    }

    @Override
    protected void onResume() {
        super.onResume();
            UmengStatistics.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UmengStatistics.getInstance().onPause(this);
    }

    @Override
    public void onBackPressed() {
        // Because lastBackPress starts at 0, the first press always warns. A second press within
        // 2000 ms, e.g. at 1500 ms, finishes the activity and ends the process with
        // System.exit(0).
        if (System.currentTimeMillis() - lastBackPress > 2000) {
            Toast.makeText(this, R.string.press_exit, Toast.LENGTH_SHORT).show();
            lastBackPress = System.currentTimeMillis();
        }else {
            finish();
            System.exit(0);
        }

    }

    //首次启动时打点进入登录页
    private void trackFirstStart(){
        // The stored flag limits the "enterMainLoginPage" event to one log until the flag is
        // cleared.
        if (!StorageManager.getInstance().getBoolean(StorageKey.FIRST_START_APP)) {
            FirebaseStatistics.logEvent("enterMainLoginPage");
            StorageManager.getInstance().put(StorageKey.FIRST_START_APP, true);
        }
    }

    //Google Fb Phone打点 是否快速注册
    private void trackSignUp(String platform,String fromSource){
        // The phone option sends thirdID "" with fromSource "2", and Facebook sends "1" with "1".
        HashMap<String,String> hashMap = new HashMap<>();
        hashMap.put("fromSource",fromSource);
        hashMap.put("thirdID",platform);
        FirebaseStatistics.logEvent("clickSignUpButton",hashMap);
    }
}
