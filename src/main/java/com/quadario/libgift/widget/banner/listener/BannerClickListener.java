package com.quadario.libgift.widget.banner.listener;

/**
 * Banner tap listener of the recommend ad items.
 */
public interface BannerClickListener extends OnBannerClickListener {
}
