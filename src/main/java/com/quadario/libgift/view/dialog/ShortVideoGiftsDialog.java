/*
 * Sends gifts from the shared bottom panel to a short video's author, passing the video id with
 * each request, and passes each successful send to one listener. Call setGiftTarget before any
 * send; until then the receiver and video id are empty strings. Send results arrive through
 * LiveData observed with the activity as lifecycle owner, so the context must be a
 * FragmentActivity, and results stop arriving once that activity is destroyed.
 */
package com.quadario.libgift.view.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.biz2.model.gift.GiftModel;
import com.quadario.chatlive.biz2.model.gift.SendGiftModel;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.libgift.R;
import com.quadario.libgift.viewmodel.SendGiftViewModel;

/**
 * Gift panel of the short-video feed: sends gifts to the video's author, tagged with the video.
 * A sent gift is handed to the listener; not enough gold opens recharge.
 */
public class ShortVideoGiftsDialog extends GiftPanelDialog {

    /**
     * Same value the room panel checks for a lack of gold.
     */
    private static final int ERROR_CODE_RECHARGE = 106002;

    public interface OnGiftSentListener {
        void onGiftSent(SendGiftModel model);
    }

    private final SendGiftViewModel sendGiftViewModel = new SendGiftViewModel();
    private String targetUid = "";
    private String videoId = "";
    private OnGiftSentListener listener;

    public ShortVideoGiftsDialog(Context context) {
        super(context, "shortvideo");
        titleText.setText(R.string.send_gift);
        sendGiftViewModel.sendGiftResult.observe((FragmentActivity) context, new Observer<SendGiftModel>() {
            @Override
            public void onChanged(SendGiftModel model) {
                if (model.errCode == 0) {
                    // A success without giftRet leaves the shown balance as it was, but still
                    // shows the toast and notifies the listener.
                    if (model.data != null && model.data.giftRet != null) {
                        showBalance(String.valueOf(model.data.giftRet.balance));
                    }
                    ToastUtil.show(ShortVideoGiftsDialog.this.context, R.string.send_success);
                    if (listener != null) {
                        listener.onGiftSent(model);
                    }
                } else {
                    ToastUtil.show(ShortVideoGiftsDialog.this.context, model.errMsg);
                    if (model.errCode == ERROR_CODE_RECHARGE) {
                        openRecharge();
                    }
                }
            }
        });
    }

    /**
     * The uid decides which gifts the grid lists and also receives the gift.
     */
    public void setGiftTarget(String uid, String videoId) {
        targetUid = uid;
        this.videoId = videoId;
        giftLayout.setHostId(uid);
    }

    public void setOnGiftSentListener(OnGiftSentListener listener) {
        this.listener = listener;
    }

    @Override
    protected void send(GiftModel.DataBean.ItemsBean gift, int count) {
        // targetUid is passed both as the host and as the receiver; videoId goes in the last
        // argument.
        sendGiftViewModel.sendGift("shortvideo", targetUid, gift.getId(), String.valueOf(count), targetUid, videoId);
    }
}
