package com.quadario.libgift.widget.banner.holder;

/**
 * Page holder factory of the ad banners.
 */
public interface HolderCreator extends BannerHolderCreator {
}
