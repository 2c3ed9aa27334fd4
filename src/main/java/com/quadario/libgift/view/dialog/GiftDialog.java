package com.quadario.libgift.view.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.biz2.model.party.PartyRoomInfo;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.R;
import com.quadario.libgift.viewmodel.GiftListViewModel;
import com.quadario.libgift.viewmodel.SendGiftViewModel;

/**
 * Gift panel of a live room (receiver: the host or a party member) and of a call (receiver: the
 * other side). A send takes the price from the balance; not enough gold opens recharge, a VIP
 * gift opens the VIP card.
 */
public class GiftDialog extends GiftPanelDialog {

    public static final int TYPE_ROOM = 1;
    public static final int ERROR_CODE_RECHARGE = 106002;
    public static final int ERROR_CODE_VIP_REQUIRED = 1001001;
    public static final int ERROR_CODE_VIP_NOT_OPEN = 1001004;

    /** The room tools reachable from the panel. */
    public interface Callback {
        void onSlotClick();

        void onPkClick();
    }

    private final SendGiftViewModel sendGiftViewModel = new SendGiftViewModel();
    private String scene;
    private String hostId;
    private String receiver;
    private String userId;
    private int type = TYPE_ROOM;
    private Callback callback;

    /** Live room: receiver is the host or the party member; hostId is the room's host. */
    public GiftDialog(Context context, String receiver, PartyRoomInfo.PartyMemberBean member, String hostId) {
        super(context, "live");
        this.scene = "live";
        this.hostId = hostId;
        setReceiver(receiver, member);
        observe();
    }

    /** Call: the other side of the call receives the gifts. */
    public GiftDialog(Context context, int type, String receiver, String hostId) {
        super(context, "call");
        this.scene = "call";
        this.type = type;
        this.hostId = TextUtils.isEmpty(hostId) ? receiver : hostId;
        setReceiver(receiver, null);
        observe();
    }

    private void observe() {
        giftLayout.setHostId(hostId);
        sendGiftViewModel.sendGiftResult.observeForever(new Observer<SendGiftModel>() {
            @Override
            public void onChanged(SendGiftModel model) {
                if (model.errCode == 0) {
                    if (model.data != null && model.data.giftRet != null) {
                        showBalance(String.valueOf(model.data.giftRet.balance));
                    }
                    ToastUtil.show(context, R.string.send_success);
                    EventBus.getInstance().with("update_room_intimacy_level").setValue(null);
                } else {
                    ToastUtil.show(context, model.errMsg);
                    if (model.errCode == ERROR_CODE_RECHARGE) {
                        openRecharge();
                    } else if (model.errCode == ERROR_CODE_VIP_REQUIRED) {
                        Router.openVipPage(0, "7");
                        dismiss();
                    } else if (model.errCode == ERROR_CODE_VIP_NOT_OPEN) {
                        Router.openVipUpgrade(2, "7");
                        dismiss();
                    }
                }
            }
        });
    }

    public void setCallback(final Callback callback) {
        this.callback = callback;
        toolsLayout.removeAllViews();
        if (callback == null) {
            return;
        }
        toolsLayout.addView(toolButton(R.string.pk_match_home_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onPkClick();
            }
        }));
        toolsLayout.addView(toolButton(R.string.slot_game_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                callback.onSlotClick();
            }
        }));
    }

    private TextView toolButton(int textRes, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(textRes);
        view.setTextColor(0xFFFFFFFF);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, 0, pad, 0);
        view.setOnClickListener(listener);
        return view;
    }

    public void setReceiver(String receiver, PartyRoomInfo.PartyMemberBean member) {
        this.receiver = receiver;
        if (member != null) {
            titleText.setText(context.getString(R.string.gift_anchor_to, member.nick));
        } else {
            titleText.setText(R.string.send_gift);
        }
    }

    /** The tab to open on (1 gifts; other types fall back to it). */
    public void setType(int type) {
        this.type = type;
    }

    /** A user picked in the room (from a message or card) receives the gifts instead, when set. */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Tells the views that move with the panel (the call's gift list) where its top is. */
    @Override
    public void show() {
        super.show();
        final View panel = getWindow() == null ? null : getWindow().getDecorView();
        if (panel != null) {
            panel.post(new Runnable() {
                @Override
                public void run() {
                    int[] pos = new int[2];
                    panel.getLocationOnScreen(pos);
                    giftListViewModel().giftLayoutHeight.post(pos[1]);
                }
            });
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        giftListViewModel().giftLayoutHeight.post(0);
    }

    private GiftListViewModel giftListViewModel() {
        return ViewModelProviders.of((FragmentActivity) context).get(GiftListViewModel.class);
    }

    @Override
    protected void send(GiftModel.DataBean.ItemsBean gift, int count) {
        String to = TextUtils.isEmpty(userId) ? receiver : userId;
        // A live room's channel is its host's id: the gift goes to the room; a call's goes to the other side.
        sendGiftViewModel.sendGift(scene, hostId, gift.getId(), String.valueOf(count), to, "live".equals(scene) ? hostId : "", String.valueOf(type));
    }
}
