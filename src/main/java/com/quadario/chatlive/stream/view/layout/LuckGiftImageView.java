/*
 * Plays a one-off lucky-gift frame animation when a room gift event reports a group gift with
 * luck_gift_ratio 500. In init it subscribes to the socket room state's giftEvent for the IM user
 * id, bound to the activity's lifecycle. The isShown flag blocks overlapping runs. One animation
 * callback sets it and makes the view visible; the other swaps in a final image and schedules
 * hideRunnable, which hides the view after 2000 ms and clears the flag.
 */
package com.quadario.chatlive.stream.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.quadario.chatlive.base.utils.LiveViewModels;
import com.quadario.chatlive.base.viewmodel.IMViewModel;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.stream.R;
import com.quadario.chatlive.util.anim.FrameAnimPlayer;
import com.quadario.libgift.anim.GiftAnimUtil;
import com.quadario.libsocket.api.IMSocketBase;

public class LuckGiftImageView extends AppCompatImageView{
    private IMViewModel imViewModel;
    private boolean isShown = false;
    private Observer<RoomGift> giftObserver = new Observer<RoomGift>() {
        @Override
        public void onChanged(RoomGift roomGift) {
            handleGift(roomGift);
        }

        public void handleGift(RoomGift gift){
            // All three checks must pass: a non-null gift, a non-empty group_id, and a
            // luck_gift_ratio of exactly 500. Any other ratio is ignored.
            if(gift!=null && !TextUtils.isEmpty(gift.group_id) && gift.luck_gift_ratio == 500){
                // 收到幸运礼物，播放动画
                showLuckAnimation();
            }
        }
    };

    public LuckGiftImageView(Context context) {
        super(context);
        init();
    }

    public LuckGiftImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LuckGiftImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The context must be a FragmentActivity that is also a LifecycleOwner. The observer is
        // removed automatically when that lifecycle is destroyed.
        imViewModel = LiveViewModels.getViewModel((FragmentActivity) getContext(), IMViewModel.class);
        IMSocketBase.getInstance().getRoomState(imViewModel.getUserId()).giftEvent.observe((LifecycleOwner) getContext(),giftObserver);
    }

    private void showLuckAnimation() {
        // A new gift that arrives while the animation is marked shown is dropped rather than
        // queued.
        if(isShown){
            return;
        }
        // Cancels any pending hide so it cannot hide the view in the middle of a new animation.
        removeCallbacks(hideRunnable);
        FrameAnimPlayer.play(R.drawable.luck_gift_animal_five_e, this, new Runnable() {
            @Override
            public void run() {
                isShown = true;
                setVisibility(VISIBLE);
            }
        }, new Runnable() {
            @Override
            public void run() {
                setImageResource(R.drawable.wintheprize_e_040);
                // Keeps the final image on screen for 2000 ms before hideRunnable hides the view.
                postDelayed(hideRunnable,2000);
            }
        });
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            GiftAnimUtil.hideView(LuckGiftImageView.this);
            // The flag is cleared only after the hide call, so a gift arriving during the 2000 ms
            // display is still ignored.
            isShown = false;
        }
    };
}
