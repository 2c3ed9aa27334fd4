/*
 * Drains a video item's gift queue and plays one rising, fading icon per gift. bindGifts looks
 * each queued id up and passes each gift it finds, with a running order number, to showGift.
 * showGift adds a temporary ImageView, loads the icon through Glide bound to the fragment, and
 * removes the view when its animation ends.
 */
package com.quadario.main.shortvideo.view.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.quadario.chatlive.biz2.model.shortvideo.HoneyShortVideoModel;
import com.quadario.chatlive.biz2.model.config.GiftListModel;
import com.quadario.libgift.view.GiftDataHelper;

/**
 * Gift layer of a short video: each gift sent to the video (queued on the item) shows its icon,
 * which rises and fades out. The queue is emptied as the gifts are shown.
 */
public class HoneyShortVideoGiftLayout extends FrameLayout {

    private static final long RISE_MS = 1500;
    private static final long STAGGER_MS = 300;

    public HoneyShortVideoGiftLayout(Context context) {
        super(context);
    }

    public HoneyShortVideoGiftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoneyShortVideoGiftLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindGifts(Fragment fragment, HoneyShortVideoModel.DataBean.ItemsBean item) {
        if (item == null || item.gifts == null) {
            return;
        }
        // Counts only gifts found by the lookup, so unknown ids are taken from the queue without
        // leaving a gap in the 300 ms stagger; e.g. the third shown gift has order 2 and starts
        // after 600 ms.
        int order = 0;
        String giftId;
        while ((giftId = item.gifts.poll()) != null) {
            GiftListModel.DataBean gift = GiftDataHelper.findGiftData(giftId);
            if (gift != null) {
                showGift(fragment, gift.icon, order++);
            }
        }
    }

    private void showGift(Fragment fragment, String iconUrl, int order) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        final ImageView icon = new ImageView(getContext());
        LayoutParams params = new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(icon, params);
        Glide.with(fragment).load(iconUrl).into(icon);
        // Rises by half the layout height or by three icon sizes, whichever is larger. For
        // example, a height of 800 px and a 180 px icon (60 dp at density 3) give max(400, 540) =
        // 540, so translationY is -540. Before layout the height is 0, so the three-size rise
        // applies.
        float rise = -Math.max(getHeight() / 2f, size * 3f);
        icon.animate().translationY(rise).alpha(0f).setStartDelay(order * STAGGER_MS).setDuration(RISE_MS)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        removeView(icon);
                    }
                }).start();
    }
}
