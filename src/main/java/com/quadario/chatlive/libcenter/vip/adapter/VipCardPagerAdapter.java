/*
 * Supplies VIP grade cards to a ViewPager, one page per VipGradeInfo added through addItem. Each
 * page is inflated from a layout and filled with a title, two content lines and an image scaled to
 * the screen width. A parallel list keeps one CardView slot per item; instantiateItem fills the
 * slot and destroyItem clears it, so getCardView returns null for any page not currently built.
 * The elevation read from the first built card becomes the base for every card's maximum
 * elevation.
 */
package com.quadario.chatlive.libcenter.vip.adapter;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;

import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.libcenter.R;
import com.quadario.chatlive.libcenter.grade.adapter.CardPagerAdapter;
import com.quadario.chatlive.libcenter.grade.model.VipGradeInfo;
import com.quadario.chatlive.util.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import com.quadario.chatlive.util.UiUtils;

public class VipCardPagerAdapter extends PagerAdapter implements CardPagerAdapter {

    private List<VipGradeInfo> items;
    /**
     * One slot per item, at the same index as items; it holds the CardView of a live page, or
     * null.
     */
    private List<CardView> cardViews;
    /**
     * Zero until a page is built; after that it holds the elevation of the first card that
     * reported a non-zero value.
     */
    private float cardElevation;

    public VipCardPagerAdapter() {
        items = new ArrayList<>();
        cardViews = new ArrayList<>();
    }

    /**
     * A null slot is added with each item so that cardViews.set in instantiateItem never goes out
     * of range.
     */
    public void addItem(VipGradeInfo profile) {
        cardViews.add(null);
        items.add(profile);
    }

    @Override
    public float getCardElevation() {
        return cardElevation;
    }

    @Override
    public CardView getCardView(int position) {
        return cardViews.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated without attaching and then added by hand, so the view itself is
        // returned as the page key that isViewFromObject compares by identity.
        View view= LayoutInflater.from(container.getContext()).inflate(R.layout.pl_libcenter_fragment_vip_introduce, container, false);
        container.addView(view);
        bindCardContent(items.get(position),view);
        CardView cardView = view.findViewById(R.id.cardView);

        if (cardElevation == 0) {
            cardElevation = cardView.getCardElevation();
        }

        // The maximum is six times the base elevation, so a base of 4 gives 24 on every card.
        cardView.setMaxCardElevation(cardElevation * 6);
        cardViews.set(position, cardView);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        // Clearing the slot makes getCardView return null for a page the pager has removed.
        cardViews.set(position, null);
    }

    private void bindCardContent(VipGradeInfo profile, View v) {
        TextView tv_vip_card_title = v.findViewById(R.id.tv_vip_card_title);
        TextView tv_vip_card_content_1 = v.findViewById(R.id.tv_vip_card_content_1);
        TextView tv_vip_card_content_2 = v.findViewById(R.id.tv_vip_card_content_2);
        ImageView iv_vip_card_image = v.findViewById(R.id.iv_vip_card_image);

        tv_vip_card_title.setText(profile.getTitle());
        tv_vip_card_content_1.setText(profile.getFirstContent());
        tv_vip_card_content_2.setText(profile.getSecondContent());

        // Index 0 of the result is used as the width and index 1 as the height.
        int [] imageSize = ScreenUtils.getImageSize(DataBus.getInstance().getAppContext(),profile.getImageResId());
        int imageWidth;
        int imageHeight;
        // A width of 1080 or more enlarges the image by 1.3 and anything smaller shrinks it by
        // 0.85; the cast truncates, so 200x100 becomes 260x130 or 170x85.
        if(UiUtils.getScreenWidth(DataBus.getInstance().getAppContext())>=1080) {
            imageWidth = (int) (imageSize[0] * 1.3);
            imageHeight = (int) (imageSize[1] *1.3);
        }else{
            imageWidth = (int) (imageSize[0] * 0.85);
            imageHeight = (int) (imageSize[1] *0.85);
        }

        // The current params are copied with 25 px top and 20 px bottom margins, then wrapped as
        // LinearLayout params so that the centre gravity can apply.
        ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(iv_vip_card_image.getLayoutParams());
        margin.setMargins(0, 25, 0, 20);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(margin);
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        layoutParams.gravity = Gravity.CENTER;
        iv_vip_card_image.setLayoutParams(layoutParams);
        // The image is set as the background, so it is drawn at the size computed above.
        iv_vip_card_image.setBackgroundResource(profile.getImageResId());
    }
}
