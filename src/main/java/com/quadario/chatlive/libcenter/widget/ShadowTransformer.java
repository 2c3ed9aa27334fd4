/*
 * Scales ViewPager cards so the selected one shows at 1.1 times its size while the one being left
 * returns to 1.0. The constructor registers this object as the pager's page change listener, and
 * cards are looked up by index through CardPagerAdapter.getCardView. currentPage keeps the last
 * selected index so onPageSelected can tell which neighbour to shrink. setSkipAnimation makes the
 * next selection reset the old card instantly, and setEnlarged scales the current card on its own.
 */
package com.quadario.chatlive.libcenter.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import com.quadario.chatlive.libcenter.grade.adapter.CardPagerAdapter;

public class ShadowTransformer implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {

    private ViewPager viewPager;
    private CardPagerAdapter adapter;
    private float baseScale;

    private boolean enlarged;
    boolean isMovingLeft;//是否是向左滑动
    private boolean firstScroll = true;
    private int currentPage = 0;
    private boolean skipAnimation = false;

    public ShadowTransformer(ViewPager viewPager, CardPagerAdapter adapter) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(this);
        this.adapter = adapter;
    }

    /**
     * Animates only on a change of state: true to false shrinks the current card to 1.0, false to
     * true grows it to 1.1; repeating the same value does nothing.
     */
    public void setEnlarged(boolean enlarged){
        if (this.enlarged && !enlarged){
            CardView cardView=adapter.getCardView(viewPager.getCurrentItem());
            if (cardView!=null){
                cardView.animate().scaleY(1.0f);
                cardView.animate().scaleX(1.0f);
            }
        }else if (!this.enlarged && enlarged){
            CardView cardView=adapter.getCardView(viewPager.getCurrentItem());
            if (cardView!=null){
                cardView.animate().scaleY(1.1f);
                cardView.animate().scaleX(1.1f);
            }
        }

        this.enlarged=enlarged;
    }
    @Override
    public void transformPage(@NonNull View page, float position) {

    }

    /**
     * Grows the card at position from 1.0 to 1.1 over 300 ms; if the adapter has no card there,
     * nothing runs.
     */
    public void animateIn(int position) {
        CardView cardView=adapter.getCardView(position);
        AnimatorSet set = new AnimatorSet();
        if (cardView!=null){
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(cardView, "scaleX", 1, 1.1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(cardView, "scaleY", 1, 1.1f);
            set.play(scaleX).with(scaleY);
            set.setDuration(300);
            set.start();
        }

    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        // firstScroll makes this a one-time enlargement of the page the pager starts on.
        if (firstScroll){
            animateIn(position);
            firstScroll = false;
        }
    }

    /**
     * The flag is used by the next onPageSelected and then reset.
     */
    public void setSkipAnimation(boolean skip) {
        this.skipAnimation = skip;
    }

    @Override
    public void onPageSelected(int position) {
        // With currentPage 2 and new position 1 the pager moved left, so the card being left is
        // position + 1 = 2; moving right from 1 to 2 gives position - 1 = 1.
        isMovingLeft=currentPage>position;
        int newPosition=-1;
        if (isMovingLeft){
            newPosition=position+1;
        }else {
            newPosition=position-1;
        }
        // Out-of-range indexes return early without updating currentPage.
        if (position>adapter.getCount()-1 || newPosition>adapter.getCount()-1){
            return;
        }
        // Selecting page 0 while moving right would give -1, so it is clamped to 0.
        if (newPosition<0)
            newPosition=0;
        CardView newCardView=adapter.getCardView(newPosition);
        CardView currentCardView=adapter.getCardView(position);
        AnimatorSet newScaleAnim = new AnimatorSet();
        AnimatorSet currentScaleAnim = new AnimatorSet();
        // Uses currentPage instead of the neighbour, so after a jump from 0 to 4, card 0 snaps
        // back to 1.0 at once and card 4 grows over 300 ms.
        if (skipAnimation){
            skipAnimation = false;
            CardView lastCardView=adapter.getCardView(currentPage);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(lastCardView, "scaleX", 1.1f, 1f);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(lastCardView, "scaleY", 1.1f, 1f);
            newScaleAnim.play(scaleX).with(scaleY);
            newScaleAnim.setDuration(0);
            newScaleAnim.start();

            animateIn(position);
        }else {
            // The old card shrinks and the new one grows at the same time, both over 150 ms.
            if (newCardView!=null){
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(newCardView, "scaleX", 1.1f, 1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(newCardView, "scaleY", 1.1f, 1f);
                newScaleAnim.play(scaleX).with(scaleY);
                newScaleAnim.setDuration(150);
                newScaleAnim.start();
            }
            if (currentCardView!=null){
                ObjectAnimator scaleX = ObjectAnimator.ofFloat(currentCardView, "scaleX",  1f,1.1f);
                ObjectAnimator scaleY = ObjectAnimator.ofFloat(currentCardView, "scaleY", 1f, 1.1f);
                currentScaleAnim.play(scaleX).with(scaleY);
                currentScaleAnim.setDuration(150);
                currentScaleAnim.start();
            }
        }
        currentPage=position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
