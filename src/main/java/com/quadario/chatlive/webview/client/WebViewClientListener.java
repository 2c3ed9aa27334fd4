package com.quadario.chatlive.webview.client;

import android.webkit.WebView;

/**
 * Page events of a WebViewWrapper's web view. A listener that does not care about load and SSL
 * errors need not handle them.
 */
public interface WebViewClientListener {

    void onPageStarted(String url);

    void onPageFinished(String url);

    /** True lets the page load the url; false stops it. */
    boolean acceptUrl(String url);

    /** True when the listener handled the url itself. */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    default void onLoadError(String url) {
    }

    default void onSslError(String url) {
    }
}
