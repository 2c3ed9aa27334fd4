package com.quadario.chatlive.libcenter.grade.adapter;

import androidx.cardview.widget.CardView;

/**
 * A pager whose pages are cards, for the shadow transformer that scales them while swiping.
 */
public interface CardPagerAdapter {
    float getCardElevation();

    CardView getCardView(int position);

    int getCount();
}
