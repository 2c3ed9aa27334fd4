/*
 * Shows a web page in a bottom-anchored window that covers 76% of the screen height. It loads the
 * url extra through WebViewWrapper and registers itself as the wrapper's page listener and
 * gift-dialog listener. The wrapper drives closing and script loading. A gift callback from the
 * page publishes a GiftEventModel on room_gift_dialog and closes this window.
 */
package com.quadario.main.webview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.quadario.chatlive.biz2.event.GiftEventModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.libgift.view.dialog.GiftDialog;
import com.quadario.libuikit.LanguageActivity;
import com.quadario.main.R;
import com.quadario.chatlive.util.UiUtils;

public class HalfScreenWebViewActivity extends LanguageActivity implements WebViewWrapper.WebViewListener, WebViewWrapper.OpenGiftDialogListener {

    private WebViewWrapper webViewWrapper;
    private WebView webView;
    private String url;
    //url是否需要拼接参数，默认需要
    private boolean addCommonParams;
    private String hostId;
    private GiftDialog giftDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        addCommonParams = intent.getBooleanExtra("addCommonParams", true);
        hostId = intent.getStringExtra("hostId");

        setContentView(R.layout.pl_libmain_activity_halfscreen_webview);
        setupWindow();
        webViewWrapper = (WebViewWrapper) findViewById(R.id.wvw_webview);
        webView = webViewWrapper.getmWebView();
        webViewWrapper.load(url, addCommonParams);
        webViewWrapper.setListener(this);
        webViewWrapper.setOpenGiftDialogListener(this);
    }

    /**
     * For example, a 2000px tall screen gives 0.76 × 2000 = 1520px; the cast truncates, so a
     * 1999px screen gives 1519px. Any exception is only logged, which leaves the default window
     * size.
     */
    private void setupWindow() {
        try {
            Window window = getWindow();
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            double ratio = (double) UiUtils.getScreenHeight(this);
            int h = (int) (ratio * 0.76);
            wl.height = h;
            wl.gravity = Gravity.BOTTOM;
            window.setAttributes(wl);
            window.setWindowAnimations(R.style.PKActivityDialogStyleAnimation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closePage() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public void onLoadUrl(String js) {
        if (webViewWrapper != null) {
            webViewWrapper.loadUrl(js);
        }
    }

    @Override
    public void onTitleChanged(String nickname) {
    }

    @Override
    public void onBackPressed() {
        // Back steps through the page's history first and closes the window only when there is no
        // history left.
        if (webView.canGoBack()) {
            webView.goBack();

        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the default exit transition is replaced with none; every
        // close path, including showRoomGift, goes through here.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onJsCallback(String anchorid) {
        showRoomGift();
    }

    public void showRoomGift() {
        GiftEventModel model = new GiftEventModel();
        EventBus.getInstance().with("room_gift_dialog", GiftEventModel.class).setValue(model);
        finish();
    }
}
