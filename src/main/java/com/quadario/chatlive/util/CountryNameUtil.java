package com.quadario.chatlive.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

public final class CountryNameUtil {

    private CountryNameUtil() {
    }

    /** The name of the country with the ISO code, in the language the context shows. */
    public static String getCountryName(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        Locale display = context == null ? Locale.getDefault() : context.getResources().getConfiguration().locale;
        String name = new Locale("", countryCode.toUpperCase(Locale.US)).getDisplayCountry(display);
        return TextUtils.isEmpty(name) ? countryCode : name;
    }
}
