package com.quadario.libres;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Flags of countries: the drawable flag_xx for the ISO code XX.
 */
public final class CountryFlags {

    private CountryFlags() {
    }

    /** The flag of the country, or 0 when the app has none for it. */
    public static int flagResId(Context context, String countryCode) {
        if (context == null || TextUtils.isEmpty(countryCode)) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + countryCode.toLowerCase(Locale.US),
                "drawable", context.getPackageName());
    }
}
