package com.quadario.main.message.view.activity;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.UserSystemMsg;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.R;

/**
 * Official messages: each system message the IM socket delivers while the screen is open.
 */
public class SystemMessageActivity extends TextListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.news_notice_msg_null));
        IMSocketBase.getInstance().userCallbacks.systemMessageCallback.observe(this, new Observer<UserSystemMsg>() {
            @Override
            public void onChanged(UserSystemMsg message) {
                addLine(GsonHelper.getInstance().getGson().toJson(message));
            }
        });
    }

    @Override
    protected int emptyTextRes() {
        return R.string.no_notice_tip;
    }
}
