package com.quadario.main.message.view.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.gson.GsonHelper;
import com.quadario.libgift.view.GiftDataHelper;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.R;

/**
 * The notices of the messages tab: the gifts the IM socket recently delivered to this user, each
 * as who sent what to whom, newest first.
 */
public class NewsNoticeActivity extends TextListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.news_notice_msg));
        for (String notice : IMSocketBase.getInstance().getRecentMessages()) {
            // each kept entry reads "<millis>|<gift body>"
            RoomGift gift = GsonHelper.getInstance().fromJson(notice.substring(notice.indexOf('|') + 1).trim(), RoomGift.class);
            String name = GiftDataHelper.getGiftName(gift.giftid);
            addLine(getString(R.string.news_notice_gift, gift.from.nick, gift.to == null ? "" : gift.to.nick,
                    TextUtils.isEmpty(name) ? getString(R.string.chat_last_gift) : name, gift.count));
        }
    }

    @Override
    protected int emptyTextRes() {
        return R.string.no_notice_tip;
    }
}
