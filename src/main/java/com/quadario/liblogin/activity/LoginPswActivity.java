/*
 * Builds a password field with OK and forgot-password buttons in code, then either logs in with
 * phone and password or sets a new password. Phone, country code, verified code and type all come
 * from the intent extras set by the previous screen. Type 0 selects the login call and any other
 * type the set-password call. On success the returned session is started; type 4 then opens the
 * profile screen, other types finish login through HomeNavigator, and failures show a toast.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.net2.NetWorks;
import com.quadario.chatlive.net2.ResponseCallback;
import com.quadario.liblogin.R;
import com.quadario.liblogin.SessionModel;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Password screen. type 1 (forget) and 4 (register) set a new password with the verified code
 * (extra "smsCode"); type 0 logs in with phone and password, or opens the forget-password code screen.
 */
public class LoginPswActivity extends AppCompatActivity {

    /**
     * Both endpoints answer with a SessionModel, so setting a password also starts a session.
     */
    interface Service {
        @FormUrlEncoded
        @POST("/user/pswlogin")
        Call<SessionModel> login(@Field("cc") String cc, @Field("phone") String phone, @Field("psw") String psw);

        @FormUrlEncoded
        @POST("/user/setpsw")
        Call<SessionModel> setPassword(@Field("cc") String cc, @Field("phone") String phone,
                                            @Field("code") String code, @Field("psw") String psw);
    }

    private EditText pswInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        pswInput = new EditText(this);
        pswInput.setHint(R.string.password_hint);
        pswInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button submit = new Button(this);
        submit.setText(R.string.ok);
        submit.setOnClickListener(v -> submit());
        Button forget = new Button(this);
        forget.setText(R.string.forgot_password);
        // putExtras copies this screen's extras, such as the phone and country code, to the code
        // screen; the type 2 put afterwards replaces the copied type.
        forget.setOnClickListener(v -> startActivity(new Intent(this, ForgetPswActivity.class).putExtras(getIntent()).putExtra("type", 2)));
        root.addView(pswInput);
        root.addView(submit);
        root.addView(forget);
        setContentView(root);
    }

    private void submit() {
        final String psw = pswInput.getText().toString();
        // An empty password sends nothing and shows no message.
        if (TextUtils.isEmpty(psw)) {
            return;
        }
        final String cc = getIntent().getStringExtra("countryCode");
        final String phone = getIntent().getStringExtra("phoneNum");
        // Only present after a code was verified; for type 0 it may be null and goes unused.
        final String code = getIntent().getStringExtra("smsCode");
        // A missing type defaults to 0, the password login.
        final int type = getIntent().getIntExtra("type", 0);
        // This screen is passed as the first NetWorks argument, where the helpers pass null.
        new NetWorks<SessionModel>(this, new ResponseCallback<SessionModel>() {
            @Override
            public void onSuccess(String reqId, SessionModel model) {
                model.start();
                if (type == 4) {
                    // A new account completes its profile first; that screen then opens the main one.
                    startActivity(new Intent(LoginPswActivity.this, RegisterAuthEditActivity.class).putExtra("type", "phone"));
                } else {
                    HomeNavigator.getInstance().finishLogin();
                }
                // Runs on both success paths, so the password screen is removed from the back
                // stack either way.
                finish();
            }

            @Override
            public void onFailure(String reqId, String c, String msg) {
                // A null or empty server message falls back to the login_fail string.
                Toast.makeText(LoginPswActivity.this, TextUtils.isEmpty(msg) ? getString(R.string.login_fail) : msg, Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            public Call<SessionModel> createCall(Retrofit retrofit) {
                Service s = retrofit.create(Service.class);
                // Any type other than 0 goes to setPassword, so types 1 and 4 both send the
                // verified code with the new password.
                return type == 0 ? s.login(cc, phone, psw) : s.setPassword(cc, phone, code, psw);
            }

            @Override
            public String getBaseUrl() {
                return UrlConstants.BASE_URL_M_API_BOTHLIVE_COM;
            }

            @Override
            protected String getReqId() {
                // The same request id, "psw", labels both calls.
                return "psw";
            }
        }.execute();
    }
}
