/*
 * Hosts a WebView with a centered progress spinner drawn over it, turns on JavaScript and DOM
 * storage, and connects three paths out of the page: a chrome client that reports titles and load
 * progress, a ClientListener that relays navigation events and sends non-http URLs to app routing,
 * and a JsBridge whose page calls are re-posted to the main thread and handed to whichever
 * optional listener is set. All three paths read the shared listener fields only when an event is
 * dispatched, so setting or clearing a listener affects the next event. Bridge work still queued
 * on the main handler is dropped when the view leaves its window.
 */
package com.quadario.chatlive.webview;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.quadario.chatlive.databus.action.ActionRouter;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.util.ToastUtil;
import com.quadario.chatlive.webview.client.BrowserWebViewClient;
import com.quadario.chatlive.webview.client.WebViewClientListener;
import com.quadario.chatlive.webview.jsinterface.JsCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A web view for the app's own pages. It can add the app's common parameters to a URL, exposes a
 * JavaScript bridge ("android") through which pages ask the app for actions, and hands those
 * actions, the page title and the page events to the listeners the screen sets.
 */
public class WebViewWrapper extends FrameLayout {

    /**
     * Name under which the bridge object appears in page scripts, as window.android; every page
     * that calls the bridge depends on this exact string.
     */
    public static final String JS_BRIDGE_NAME = "android";

    /**
     * closePage is the fallback when no BottomDialogListener is set, and onJsCallback receives the
     * JSON payment result built in showPayResult.
     */
    public interface WebViewListener {
        void closePage();

        void onLoadUrl(String js);

        void onTitleChanged(String title);

        void onJsCallback(String data);
    }

    public interface ShareListener {
        void onShare(String title, String desc, String link, String img);
    }

    public interface LoginListener {
        void onLogin();
    }

    public interface LogoutListener {
        void onLogout();
    }

    /**
     * When set, it receives the page's close request in place of WebViewListener.closePage.
     */
    public interface BottomDialogListener {
        void closePage();
    }

    public interface ShowPreviewListener {
        void onShowPreview(String giftId);
    }

    /**
     * setNavigationState also calls onShowShareIcon, passing false and empty strings, when the
     * page reports no right button.
     */
    public interface ShowQuestionIconListener {
        void onShowQuestionIcon(String url);

        void onShowShareIcon(boolean show, String title, String content, String url, String imageUrl);
    }

    /**
     * isToolbarVisible is checked before each change, so onShowToolbar and onHideToolbar are
     * called only when the toolbar's state actually differs.
     */
    public interface ShowToolbarListener {
        boolean isToolbarVisible();

        void onShowToolbar();

        void onHideToolbar();
    }

    /**
     * When set, it takes over both app-route navigation (non-http URLs from link clicks and
     * openUrl) and the opening of web URLs from openLink and openUrl, instead of this view routing
     * or loading them itself.
     */
    public interface OpenGuardListener {
        void onOpenRoute(String location);

        void onOpenUrl(String url, boolean addCommonParams);
    }

    public interface H5GameListener {
        void onExit();
    }

    /**
     * Receives the subRoomArr string from openGiftPanel exactly as the page sent it, without
     * parsing.
     */
    public interface OpenGiftDialogListener {
        void onJsCallback(String data);
    }

    /**
     * Bound to the main looper so that posted runnables touch views on the UI thread; its queue is
     * cleared in onDetachedFromWindow.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final WebView mWebView;
    private final ProgressBar progressBar;
    private WebViewListener listener;
    private ShareListener shareListener;
    private LoginListener loginListener;
    private LogoutListener logoutListener;
    private BottomDialogListener bottomDialogListener;
    private ShowPreviewListener showPreviewListener;
    private ShowQuestionIconListener showQuestionIconListener;
    private ShowToolbarListener showToolbarListener;
    private OpenGuardListener openGuardListener;
    private H5GameListener h5GameListener;
    private OpenGiftDialogListener openGiftDialogListener;
    /**
     * Screen-supplied navigation listener that ClientListener forwards to; while it is null, every
     * URL is accepted.
     */
    private WebViewClientListener clientListener;

    public WebViewWrapper(Context context) {
        this(context, null);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WebViewWrapper(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The progress bar is added after the WebView, so in this FrameLayout it draws on top of
        // the page.
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        // Stays hidden until onProgressChanged reports progress below 100.
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Lets an https page load some http subresources, as a modern browser would, instead of
        // blocking all of them.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // A page sees this object only after the next page load, so it must be registered before
        // the first load; its methods read the listener fields at call time, so listeners set
        // later still apply.
        mWebView.addJavascriptInterface(new JsBridge(), JS_BRIDGE_NAME);
        // Navigation events from the client pass through ClientListener, which adds spinner
        // handling and route diversion before they reach clientListener.
        mWebView.setWebViewClient(new BrowserWebViewClient(new ClientListener()));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null && title != null && !title.startsWith("http")) {
                    listener.onTitleChanged(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Any progress below 100 shows the spinner and 100 hides it; for example, 35 shows
                // it and 100 hides it. onPageFinished and onLoadError also hide it.
                progressBar.setVisibility(newProgress >= 100 ? GONE : VISIBLE);
            }
        });
    }

    /**
     * Returns the inner WebView itself; setting a new client on it replaces the wiring made in the
     * constructor.
     */
    public WebView getmWebView() {
        return mWebView;
    }

    /**
     * Loads the url, with the app's common parameters added to its query when asked and the url is
     * on the app's own server.
     */
    public void load(String url, boolean addCommonParams) {
        // A null or empty url is ignored before any parameters are added, so nothing is loaded.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mWebView.loadUrl(addCommonParams ? ActionRouter.addCommonParams(url) : url);
    }

    /**
     * Loads the url exactly as given, with no common parameters, and ignores a null or empty url
     * in the same way.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }
    }

    public void loadUrl(String url, boolean addCommonParams) {
        load(url, addCommonParams);
    }

    /**
     * Calls a function of the page with the given string arguments.
     */
    public void callJsMethod(String method, String[] args) {
        // Builds a javascript: string in which each argument is quoted by JSONObject.quote, so
        // quotes and backslashes stay inside a JS string literal; method "f" with args {"a",
        // "b\"c"} gives javascript:f("a","b\"c"). The method name is inserted as it stands, and a
        // null args array gives javascript:f().
        StringBuilder js = new StringBuilder("javascript:").append(method).append('(');
        for (int i = 0; args != null && i < args.length; i++) {
            if (i > 0) {
                js.append(',');
            }
            js.append(JSONObject.quote(args[i]));
        }
        js.append(')');
        // The result callback is null, so any value returned by the page function is discarded;
        // evaluateJavascript has to be called on the UI thread.
        mWebView.evaluateJavascript(js.toString(), null);
    }

    /**
     * Registers the given object for every listener interface of this class that it implements;
     * the page listener and the share listener are set only this way.
     */
    public void setListener(Object listener) {
        // The checks are independent rather than else-if, so one object that implements several
        // interfaces fills several fields; a null or unrelated object changes nothing and never
        // clears a listener.
        if (listener instanceof WebViewListener) {
            this.listener = (WebViewListener) listener;
        }
        if (listener instanceof ShareListener) {
            this.shareListener = (ShareListener) listener;
        }
        if (listener instanceof LoginListener) {
            this.loginListener = (LoginListener) listener;
        }
        if (listener instanceof LogoutListener) {
            this.logoutListener = (LogoutListener) listener;
        }
        if (listener instanceof OpenGiftDialogListener) {
            this.openGiftDialogListener = (OpenGiftDialogListener) listener;
        }
    }

    /**
     * Replaces any LoginListener set through setListener; passing null clears it, and login
     * requests are then dropped.
     */
    public void setLoginListener(LoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setLogoutListener(LogoutListener logoutListener) {
        this.logoutListener = logoutListener;
    }

    public void setBottomDialogListener(BottomDialogListener bottomDialogListener) {
        this.bottomDialogListener = bottomDialogListener;
    }

    public void setShowPreviewListener(ShowPreviewListener showPreviewListener) {
        this.showPreviewListener = showPreviewListener;
    }

    public void setShowQuestionIconListener(ShowQuestionIconListener showQuestionIconListener) {
        this.showQuestionIconListener = showQuestionIconListener;
    }

    public void setIsShowToolbarListener(ShowToolbarListener showToolbarListener) {
        this.showToolbarListener = showToolbarListener;
    }

    public void setShowOpenGuardListener(OpenGuardListener openGuardListener) {
        this.openGuardListener = openGuardListener;
    }

    public void setH5GameListener(H5GameListener h5GameListener) {
        this.h5GameListener = h5GameListener;
    }

    public void setOpenGiftDialogListener(OpenGiftDialogListener openGiftDialogListener) {
        this.openGiftDialogListener = openGiftDialogListener;
    }

    public void setWebviewClientListener(WebViewClientListener clientListener) {
        this.clientListener = clientListener;
    }

    /**
     * Always posts, even when called on the main thread, so the action runs on a later pass of the
     * loop rather than inline.
     */
    private void runOnMain(Runnable action) {
        mainHandler.post(action);
    }

    /**
     * Forwards the page events to the screen's listener; app routes are opened by the app.
     */
    private final class ClientListener implements WebViewClientListener {

        @Override
        public void onPageStarted(String url) {
            if (clientListener != null) {
                clientListener.onPageStarted(url);
            }
        }

        @Override
        public void onPageFinished(String url) {
            // Hides the spinner before the screen is notified, whatever the last progress value
            // was.
            progressBar.setVisibility(GONE);
            if (clientListener != null) {
                clientListener.onPageFinished(url);
            }
        }

        @Override
        public boolean acceptUrl(String url) {
            // With no screen listener, every URL is accepted.
            return clientListener == null || clientListener.acceptUrl(url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The screen's listener decides first: if it handles the URL itself or rejects it,
            // returning true cancels the load and no routing happens.
            if (clientListener != null && (clientListener.shouldOverrideUrlLoading(view, url) || !clientListener.acceptUrl(url))) {
                return true;
            }
            // A URL that does not start with "http" counts as an app route and goes to the route
            // listener or to Router.navigate instead of loading; http and https URLs, and a null
            // url, return false so the WebView loads them itself.
            if (url != null && !url.startsWith("http")) {
                if (openGuardListener != null) {
                    openGuardListener.onOpenRoute(url);
                } else {
                    Router.navigate(url);
                }
                return true;
            }
            return false;
        }

        @Override
        public void onLoadError(String url) {
            // The spinner is hidden on a failed load as well, so it does not stay on screen.
            progressBar.setVisibility(GONE);
            if (clientListener != null) {
                clientListener.onLoadError(url);
            }
        }

        @Override
        public void onSslError(String url) {
            if (clientListener != null) {
                clientListener.onSslError(url);
            }
        }
    }

    /**
     * What pages may ask of the app. Calls arrive off the main thread and are handled on it.
     */
    private final class JsBridge implements JsCallback {

        @JavascriptInterface
        @Override
        public void shareContent(final String shareType, final String shareContent, final String url, final String imgUrl) {
            // If no ShareListener is set, the share request is dropped.
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (shareListener != null) {
                        shareListener.onShare(shareType, shareContent, url, imgUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openPayPage(final String payType) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Router is called statically, so this works whether or not any listener is
                    // set.
                    Router.openRecharge(payType);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showPayResult(boolean isSuccess, String errMsg, String orderId, String payWay, String payType) {
            // The JSON is built on the bridge thread, and only toString and dispatch run on the
            // main thread. Android's JSONObject.put removes the key for a null value, so success
            // with errMsg null and orderId "A1" yields an object with isSuccess true and orderId
            // "A1" but no errMsg key.
            final JSONObject result = new JSONObject();
            try {
                result.put("isSuccess", isSuccess);
                result.put("errMsg", errMsg);
                result.put("orderId", orderId);
                result.put("payWay", payWay);
                result.put("payType", payType);
            } catch (JSONException ignored) {
                // Keys are fixed strings; put does not fail for them.
            }
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onJsCallback(result.toString());
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void requestLogin() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (loginListener != null) {
                        loginListener.onLogin();
                    }
                }
            });
        }

        @JavascriptInterface
        public void requestLogout() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (logoutListener != null) {
                        logoutListener.onLogout();
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void refreshPage() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Reloads whatever page is current, which may differ from the url first
                    // loaded.
                    mWebView.reload();
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openRoom(final String roomId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Every room opened from a page passes an empty second argument and "web" as
                    // the third.
                    Router.openLiveRoom(roomId, "", "web");
                }
            });
        }

        @JavascriptInterface
        @Override
        public void closePage() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // A bottom-dialog listener takes precedence; if neither listener is set, the
                    // request is dropped.
                    if (bottomDialogListener != null) {
                        bottomDialogListener.closePage();
                    } else if (listener != null) {
                        listener.closePage();
                    }
                }
            });
        }

        /**
         * Not declared in JsCallback, but callable by pages because of its annotation; without an
         * H5GameListener the request is dropped.
         */
        @JavascriptInterface
        public void exitGame() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (h5GameListener != null) {
                        h5GameListener.onExit();
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openProfile(final String userId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    Router.openProfile(userId);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openGiftPanel(final String subRoomArr) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (openGiftDialogListener != null) {
                        openGiftDialogListener.onJsCallback(subRoomArr);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openLink(final String url) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // openLink always asks for common parameters; when this view loads the url
                    // itself, load still ignores an empty one.
                    if (openGuardListener != null) {
                        openGuardListener.onOpenUrl(url, true);
                    } else {
                        load(url, true);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void openUrl(final String url) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Same split as in shouldOverrideUrlLoading: non-http values go to routing,
                    // and http urls open without common parameters. A null url falls through to
                    // the else branches, where onOpenUrl receives null or load ignores it.
                    if (url != null && !url.startsWith("http")) {
                        if (openGuardListener != null) {
                            openGuardListener.onOpenRoute(url);
                        } else {
                            Router.navigate(url);
                        }
                    } else if (openGuardListener != null) {
                        openGuardListener.onOpenUrl(url, false);
                    } else {
                        load(url, false);
                    }
                }
            });
        }

        /**
         * "hide" hides the screen's toolbar, anything else shows it; hasRightBtn shows the share
         * icon with the page's own share data.
         */
        @JavascriptInterface
        @Override
        public void setNavigationState(final String state, final boolean hasRightBtn) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (showToolbarListener != null) {
                        // Only the exact string "hide" hides the toolbar; null, "show" or any
                        // other value means show. With state "hide" and a visible toolbar,
                        // onHideToolbar is called; if the toolbar is already hidden, nothing
                        // happens.
                        boolean hide = "hide".equals(state);
                        if (hide && showToolbarListener.isToolbarVisible()) {
                            showToolbarListener.onHideToolbar();
                        } else if (!hide && !showToolbarListener.isToolbarVisible()) {
                            showToolbarListener.onShowToolbar();
                        }
                    }
                    // Only a false hasRightBtn has an effect: the icon listener is told to hide
                    // the share icon with empty strings, even when no toolbar listener is set. A
                    // true value leaves the icon as it is, since showShareIcon is what shows it.
                    if (!hasRightBtn && showQuestionIconListener != null) {
                        showQuestionIconListener.onShowShareIcon(false, "", "", "", "");
                    }
                }
            });
        }

        @JavascriptInterface
        public void showShareIcon(final boolean show, final String title, final String content, final String url, final String imageUrl) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (showQuestionIconListener != null) {
                        showQuestionIconListener.onShowShareIcon(show, title, content, url, imageUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showQuestionIcon(final String url) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (showQuestionIconListener != null) {
                        showQuestionIconListener.onShowQuestionIcon(url);
                    }
                }
            });
        }

        @JavascriptInterface
        public void showPreview(final String giftId) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (showPreviewListener != null) {
                        showPreviewListener.onShowPreview(giftId);
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void onPageLoadStart() {
            // Reuses this bridge's showLoading, which posts to the main thread.
            showLoading();
        }

        @JavascriptInterface
        @Override
        public void hideLoading() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // The next onProgressChanged call can show the spinner again, because it sets
                    // visibility on every update.
                    progressBar.setVisibility(GONE);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showLoading() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Stays visible until the page calls hideLoading, the progress reaches 100, or
                    // the page finishes or fails.
                    progressBar.setVisibility(VISIBLE);
                }
            });
        }

        @JavascriptInterface
        @Override
        public void copyText(final String text) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread with the view's context; the clip label is always
                    // "text", and if the service is null the copy is skipped.
                    ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
                    }
                }
            });
        }

        @JavascriptInterface
        @Override
        public void showToast(final String msg) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Uses the view's context, which stays valid while the view exists.
                    ToastUtil.show(getContext(), msg);
                }
            });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A null token removes every pending runnable on this handler, which only this view posts
        // to, so bridge calls queued before the detach never run.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }
}
