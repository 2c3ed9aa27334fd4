package com.quadario.main.message.view.activity;

import android.os.Bundle;

import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.im.UserSystemMsg;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.R;

/**
 * Official messages: each system message the IM socket delivers while the screen is open, its
 * title over its content.
 */
public class SystemMessageActivity extends TextListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.system_message_title));
        IMSocketBase.getInstance().userCallbacks.systemMessageCallback.observe(this, new Observer<UserSystemMsg>() {
            @Override
            public void onChanged(UserSystemMsg message) {
                addLine(message.title + "\n" + message.content);
            }
        });
    }

    @Override
    protected int emptyTextRes() {
        return R.string.no_notice_tip;
    }
}
