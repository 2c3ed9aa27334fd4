/*
 * Turns ISO codes into names by building a Locale from the code and asking for its display name in
 * the context's configured locale. Without a context it uses the JVM default locale.
 */
package com.quadario.chatlive.libcenter.editinfo.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Turns country and language codes into names shown in the app's current language.
 */
public class CountryUtil {

    public static String getCountryName(Context context, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        String name = new Locale("", countryCode).getDisplayCountry(currentLocale(context));
        // An empty display name falls back to the code itself, so a non-empty code never comes
        // back as a blank.
        return TextUtils.isEmpty(name) ? countryCode : name;
    }

    public static String getLanguageName(Context context, String languageCode) {
        if (TextUtils.isEmpty(languageCode)) {
            return "";
        }
        String name = new Locale(languageCode).getDisplayLanguage(currentLocale(context));
        return TextUtils.isEmpty(name) ? languageCode : name;
    }

    private static Locale currentLocale(Context context) {
        if (context == null) {
            return Locale.getDefault();
        }
        return context.getResources().getConfiguration().locale;
    }
}
