// Stand-in for SwipeCardsView (com.huxq17.swipecardsview.BaseCardAdapter), written from the app's callers: what
// a card stack asks of its adapter.
package com.huxq17.swipecardsview;

import android.view.View;

public abstract class BaseCardAdapter {
    public abstract int getCount();

    public abstract int getCardLayoutId();

    public abstract void onBindData(int position, View cardView);

    /** How many cards are shown stacked at once. */
    public int getVisibleCardCount() {
        return 3;
    }
}
