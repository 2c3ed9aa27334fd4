package com.quadario.chatlive.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * The app store: whether one is there and opening the app's page in it.
 */
public final class MarketUtil {

    private static final String GOOGLE_PLAY = "com.android.vending";

    private MarketUtil() {
    }

    private static Intent marketIntent(String appPackage) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
    }

    /** True when some installed app can open a store page. */
    public static boolean hasMarket(Context context) {
        return marketIntent(context.getPackageName()).resolveActivity(context.getPackageManager()) != null;
    }

    public static boolean isGoogleAvailable(Context context) {
        return PackageUtils.isInstalled(context, GOOGLE_PLAY);
    }

    /** Opens the page of appPackage in the store marketPackage (or any store when that is absent). */
    public static void openMarket(Context context, String appPackage, String marketPackage) {
        Intent intent = marketIntent(appPackage);
        if (marketPackage != null && PackageUtils.isInstalled(context, marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
