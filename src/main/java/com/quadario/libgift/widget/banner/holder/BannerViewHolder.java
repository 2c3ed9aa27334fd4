package com.quadario.libgift.widget.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * One banner page of an ad banner: makes its view once and binds the ad to it.
 */
public interface BannerViewHolder<T> {
    View createView(Context context);

    void onBind(Context context, int position, T item);
}
