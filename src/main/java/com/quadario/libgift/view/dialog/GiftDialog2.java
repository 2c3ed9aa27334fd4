package com.quadario.libgift.view.dialog;

import android.content.Context;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.login.UserInfo;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.R;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * Gift panel of a one-to-one chat. The gift goes out as a chat message through the IM socket, so
 * it shows in the conversation; the new balance comes back with the server's copy. Not enough
 * gold opens recharge.
 */
public class GiftDialog2 extends GiftPanelDialog {

    private static final String ERROR_CODE_RECHARGE = "106002";

    private final UserInfo friend = new UserInfo();

    public GiftDialog2(Context context, String friendId, String friendIcon, String friendName) {
        super(context, "michat");
        friend.uid = friendId;
        friend.avatar = friendIcon;
        friend.nick = friendName;
        giftLayout.setHostId(friendId);
        titleText.setText(context.getString(R.string.gift_anchor_to, friendName));
    }

    @Override
    protected void send(GiftModel.DataBean.ItemsBean gift, int count) {
        IMSocketBase.getInstance().sendGiftMessage(DataBus.getInstance().getUid(), friend, gift.getId(), count,
                new IMSocketBase.GiftResultListener() {
                    @Override
                    public void onGiftError(String code, String message) {
                        ToastUtil.show(context, message);
                        if (ERROR_CODE_RECHARGE.equals(code)) {
                            openRecharge();
                        }
                    }

                    @Override
                    public void onBalanceUpdated(int newBalance) {
                        showBalance(String.valueOf(newBalance));
                        ToastUtil.show(context, R.string.send_success);
                    }
                });
    }
}
