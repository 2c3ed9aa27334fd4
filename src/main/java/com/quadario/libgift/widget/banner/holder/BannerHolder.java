package com.quadario.libgift.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page: makes its view once and binds the page's item to it.
 */
public interface BannerHolder<T> {
    View createView(Context context);

    void updateUI(Context context, int position, T item);
}
