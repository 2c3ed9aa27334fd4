/*
 * Shows the account's bound phone, either as the entry point for changing it or, when started with
 * intent extra "type" set to 8, as a success screen with the new number. onCreate splits the
 * stored phone "code|number" once into "+code" and the local part. The title step also reads the
 * page type, so it has to run before the views are filled.
 */
package com.quadario.liblogin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.TextViewUtils;
import com.quadario.libdd.UmengStatistics;
import com.quadario.liblogin.R;

import java.util.HashMap;

/**
 * 换绑手机号码介绍页面
 */
public class CurrentPhoneActivity extends BaseLoginActivity {


    Button confirmButton;
    LinearLayout changePhoneLayout;
    TextView bindPhoneText;
    TextView newPhoneText;
    LinearLayout successLayout;
    String fullPhone;
    String countryCode;
    String localNumber;
    /**
     * Set to -1 when the intent has no "type" extra; only the value 8 changes behavior.
     */
    private int pageType;

    @Override
    public int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();

        fullPhone = DataBus.getInstance().getUserInfo().getValue().phone;
        // E.g. stored "7|9001234567" gives countryCode "+7" and localNumber "9001234567".
        countryCode = "+" + fullPhone.substring(0, fullPhone.indexOf("|"));
        localNumber = fullPhone.substring(fullPhone.indexOf("|") + 1);

        initViews();
        updatePhoneDisplay();

    }

    private void initViews() {
        bindPhoneText = findViewById(R.id.tv_bind_phone);
        changePhoneLayout = findViewById(R.id.ll_change_phone);
        newPhoneText = findViewById(R.id.tv_new_phone);
        successLayout = findViewById(R.id.ll_change_phone_success);
        confirmButton = findViewById(R.id.btn_change_phone);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 8: 换绑成功页
                if (pageType == 8) {
                    finish();
                } else {
                    Router.openChangePhone();
                }
            }
        });

    }

    private void initTitle() {
        setTitleText(getResources().getString(readPageType()));
    }

    private int readPageType() {
        Intent intent = getIntent();
        // Side effect: stores the page type read from the intent; every type yields the
        // change_phone title.
        pageType = intent.getIntExtra("type", -1);
        int showType;
        switch (pageType) {
            default:
                showType = R.string.change_phone;
        }
        return showType;
    }

    private void updatePhoneDisplay() {
        if (pageType == 8) {
            TextViewUtils.showViews(successLayout);
            TextViewUtils.hideViews(changePhoneLayout);
            newPhoneText.setText(countryCode + " " + localNumber);
            confirmButton.setText(R.string.confirm);
        } else {
            bindPhoneText.setText(countryCode + " " + localNumber);
            confirmButton.setText(R.string.change_phone2);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored on the success page, so within the app the confirm button is the way to
        // close it.
        if (pageType == 8) {
            return;
        }
        super.onBackPressed();
    }

    private void openWebPage(String eventId) {// 上报统计事件
        // Reports eventId through the statistics singleton, with the user's uid in the extra map.
        HashMap<String, String> extraDataMap = new HashMap<>();
        extraDataMap.put("uid", DataBus.getInstance().getUid());
        UmengStatistics.getInstance().onEventMapNoUid(this, eventId, extraDataMap);
    }
}
