package com.quadario.libuikit;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.quadario.chatlive.databus.DataBus;

import java.util.Locale;

/**
 * Activity shown in the language the user picked in the app (the locale manager's language),
 * whatever the system language is.
 */
public class LanguageActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(wrap(newBase));
    }

    static Context wrap(Context base) {
        String language = null;
        try {
            language = DataBus.getInstance().getLocaleManager().getLanguage().getValue();
        } catch (RuntimeException e) {
            // the data bus is not ready yet: keep the system language
        }
        if (TextUtils.isEmpty(language)) {
            return base;
        }
        Locale locale = Locale.forLanguageTag(language.replace('_', '-'));
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(locale);
        configuration.setLayoutDirection(locale);
        return base.createConfigurationContext(configuration);
    }
}
