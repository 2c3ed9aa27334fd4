/*
 * Adapts WebView callbacks to a WebViewClientListener. URL overrides are handed to the listener.
 * SSL errors are reported and then always cancel the load. Selected network error codes are
 * reported as load errors, and a finished page syncs cookies before the listener is told. Each
 * listener call is skipped when the listener is null, and HTTP auth requests are cancelled.
 */
package com.quadario.chatlive.webview.client;

import android.net.http.SslError;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import webclient.BaseWebViewClient;

public class BrowserWebViewClient extends BaseWebViewClient {

    /**
     * May be null; every callback checks it, and without a listener the client does no reporting.
     */
    private WebViewClientListener listener;

    public BrowserWebViewClient(WebViewClientListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Without a listener this returns false, so the WebView loads the URL itself.
        if (listener != null) {
            return listener.shouldOverrideUrlLoading(view, url);
        }
        return false;
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // 不处理 HTTP 认证请求
        handler.cancel();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

        // The listener hears the failing URL before the load is cancelled; a null error skips the
        // report but the load is still cancelled.
        if (listener != null && error != null) {
            String errorUrl = error.getUrl();
            listener.onSslError(errorUrl);
        }
        // 证书校验出错时取消加载
        if (handler != null) {
            try {
                handler.cancel();
            } catch (Exception e) {
                // 防止cancel 崩溃
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only the connection and URL failures listed here reach onLoadError; any other code, such
        // as an SSL or file error, falls to default and only goes to the superclass.
        switch (errorCode) {
            case WebViewClient.ERROR_UNKNOWN:
            case WebViewClient.ERROR_HOST_LOOKUP:
            case WebViewClient.ERROR_PROXY_AUTHENTICATION:
            case WebViewClient.ERROR_CONNECT:
            case WebViewClient.ERROR_IO:
            case WebViewClient.ERROR_TIMEOUT:
            case WebViewClient.ERROR_UNSUPPORTED_SCHEME:
            case WebViewClient.ERROR_BAD_URL:
                if (listener != null) {
                    listener.onLoadError(failingUrl);
                }
                break;
            default:
                break;
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Cookies are synced to storage before the listener runs, so code that reacts to
        // onPageFinished finds the page's cookies already persisted.
        CookieSyncManager.getInstance().sync();
        if (listener != null) {
            listener.onPageFinished(url);
        }
        super.onPageFinished(view, url);
    }
}
