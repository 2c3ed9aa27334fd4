package com.quadario.main.message.view.adapter;

import com.quadario.chatlive.biz2.model.db.User;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libsocket.api.IMSocketBase;
import com.quadario.main.R;

/**
 * Contact search of the face shop: tapping a contact sends them the face.
 */
public class BuySearchAdapter extends SearchContactAdapter {

    private final String faceId;

    public BuySearchAdapter(String faceId) {
        this.faceId = faceId;
    }

    @Override
    protected void onContactClick(User user) {
        UserInfo friend = new UserInfo();
        friend.uid = user.getUid();
        friend.nick = user.getName();
        friend.avatar = user.getIcon();
        IMSocketBase.getInstance().sendEmojiMessage(DataBus.getInstance().getUid(), friend, faceId);
        ToastUtil.show(mContext, R.string.send_success);
    }
}
