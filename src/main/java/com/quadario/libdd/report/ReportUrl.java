package com.quadario.libdd.report;

import com.quadario.chatlive.biz2.constant.UrlConstants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/** Builds report urls: base + "k=v&k=v" with values url-encoded. Reports go to the app's API server. */
public class ReportUrl {

    public static final String BASE_URL = UrlConstants.BASE_URL_M_API_BOTHLIVE_COM + "/stat";

    public static String build(String base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base);
        boolean first = true;
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
        }
        return sb.toString();
    }

    private static String encode(Object value) {
        try {
            return URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }
}
