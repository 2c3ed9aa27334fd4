/*
 * Encodes text for a URL query as UTF-8; null gives an empty string, and spaces become '+' as
 * URLEncoder does.
 */
package com.quadario.chatlive.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class UrlUtil {

    private UrlUtil() {
    }

    /** The text encoded for a URL query (UTF-8). */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
