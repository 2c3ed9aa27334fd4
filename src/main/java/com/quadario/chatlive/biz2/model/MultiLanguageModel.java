package com.quadario.chatlive.biz2.model;

import java.io.Serializable;

public class MultiLanguageModel implements Serializable {
    public String en = "";
    public String ar = "";
    public String zh = "";
    public String id = "";
    public String ms = "";
    public String ru = "";
    public String vi = "";

    /**
     * Text for the given language code (such as "ar" or "zh-CN"); falls back to English when that
     * language has no text.
     */
    public String getText(String language) {
        String lang = language == null ? "" : language.toLowerCase();
        String text = null;
        if (lang.startsWith("ar")) text = ar;
        else if (lang.startsWith("zh")) text = zh;
        else if (lang.startsWith("in") || lang.startsWith("id")) text = id;
        else if (lang.startsWith("ms")) text = ms;
        else if (lang.startsWith("ru")) text = ru;
        else if (lang.startsWith("vi")) text = vi;
        return text == null || text.isEmpty() ? en : text;
    }
}
