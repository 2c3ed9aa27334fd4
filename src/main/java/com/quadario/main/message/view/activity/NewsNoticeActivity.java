package com.quadario.main.message.view.activity;

import android.os.Bundle;

import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.R;

/**
 * The notices of the messages tab: what the IM socket recently delivered to this user (gifts,
 * likes, comments, visits), newest first.
 */
public class NewsNoticeActivity extends TextListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.news_notice_msg));
        for (String notice : IMSocketBase.getInstance().getRecentMessages()) {
            addLine(notice);
        }
    }

    @Override
    protected int emptyTextRes() {
        return R.string.no_notice_tip;
    }
}
