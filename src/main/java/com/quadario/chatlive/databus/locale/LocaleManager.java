package com.quadario.chatlive.databus.locale;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.quadario.storage.StorageKey;
import com.quadario.storage.StorageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app language: the code chosen in settings (StorageKey.LANGUAGE), or the device language
 * when none was chosen.
 */
public class LocaleManager {

    /** One selectable language. */
    public static class LanguageItem {
        public final String code;
        public final String name;

        public LanguageItem(String code, String name) {
            this.code = code;
            this.name = name;
        }
    }

    /** The language code; it is set at construction and only replaced, so it is never null. */
    public static class LanguageData extends MutableLiveData<String> {
        LanguageData(String code) {
            super(code);
        }

        @NonNull
        @Override
        public String getValue() {
            return super.getValue();
        }
    }

    private final LanguageData language = new LanguageData(savedLanguage());

    private static String savedLanguage() {
        String saved = StorageManager.getInstance().getString(StorageKey.LANGUAGE);
        return TextUtils.isEmpty(saved) ? Locale.getDefault().getLanguage() : saved;
    }

    public LanguageData getLanguage() {
        return language;
    }

    public void setLanguage(String code) {
        StorageManager.getInstance().putString(StorageKey.LANGUAGE, code);
        language.setValue(code);
    }

    public List<LanguageItem> getLanguages() {
        List<LanguageItem> items = new ArrayList<>();
        items.add(new LanguageItem("en", "English"));
        items.add(new LanguageItem("zh", "中文"));
        items.add(new LanguageItem("ar", "العربية"));
        return items;
    }
}
