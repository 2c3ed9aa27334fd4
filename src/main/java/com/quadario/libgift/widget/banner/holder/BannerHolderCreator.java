package com.quadario.libgift.widget.banner.holder;

/**
 * Makes a new page holder (a {@link BannerHolder} or a {@link BannerViewHolder}) for each page.
 */
public interface BannerHolderCreator {
    Object createHolder();
}
