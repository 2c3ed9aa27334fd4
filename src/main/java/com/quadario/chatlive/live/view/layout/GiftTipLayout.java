/*
 * Shows a tappable tip when the signed-in user sends a gift whose reward type is "bullet" in this
 * room. The IM view model supplies the room user id. That id selects the room state whose gift
 * stream is observed between attach and detach. A matching gift with a configured entry makes the
 * tip visible and fills it with the gift name. A tap hides the tip again.
 */
package com.quadario.chatlive.live.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.config.ConfigManager;
import com.quadario.chatlive.stream.R;
import com.quadario.libsocket.api.IMSocketBase;

/**
 * 送礼提示
 */
public class GiftTipLayout extends FrameLayout {

    private TextView tipText;

    private IMViewModel viewModel;

    public GiftTipLayout(Context context) {
        super(context);
        init(context);
    }

    public GiftTipLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The cast needs a FragmentActivity context. A wrapped or application context throws
        // ClassCastException here.
        viewModel = LiveViewModels.getViewModel((FragmentActivity) context, IMViewModel.class);
        inflate(context, R.layout.pl_live_gifttip, this);
        tipText = findViewById(R.id.tv_gifttip);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip stays hidden until the next matching gift event makes it visible again.
                setVisibility(GONE);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // observeForever is not bound to a lifecycle, so only the removeObserver in
        // onDetachedFromWindow stops the callbacks. Both calls look up the room state by
        // viewModel.getUserId(), so they pair up only while that id is unchanged.
        IMSocketBase.getInstance().getRoomState(viewModel.getUserId()).roomGiftEvent.observeForever(giftObserver);

    }

    @Override
    protected void onDetachedFromWindow() {
        IMSocketBase.getInstance().getRoomState(viewModel.getUserId()).roomGiftEvent.removeObserver(giftObserver);
        super.onDetachedFromWindow();
    }

    /**
     * A field initializer, so the observer exists before any constructor body runs and before the
     * first attach.
     */
    Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift roomGift) {
            handleGift(roomGift);
        }

        public void handleGift(RoomGift roomGift) {
            // Both conditions must hold: the sender uid equals the DataBus uid, and the reward
            // type equals "bullet" ignoring case. Any other gift leaves the tip unchanged.
            if (roomGift.from.uid.equals(DataBus.getInstance().getUid()) && roomGift.reward.type.equalsIgnoreCase("bullet")) {
                ConfigManager.GiftInfo info = DataBus.getInstance().getConfigManager().getGiftInfo(roomGift.reward.giftid);
                // Gifts with no config entry are ignored.
                if (info != null) {
                    setVisibility(VISIBLE);
                    // The string resource's format placeholder receives the configured gift name.
                    tipText.setText(String.format(getContext().getString(R.string.chat_send_gift_tip_3), info.name));
                }
            }
        }
    };
}
