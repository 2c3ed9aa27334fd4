/*
 * Hosts a full-screen web page in WebViewWrapper and registers itself as each of the wrapper's
 * listeners. Through these, page scripts drive the toolbar (title, share icon, gift preview
 * button, question icon, visibility), navigation, login, logout and closing. The toolbar views are
 * cached in the setContentView override before the wrapper loads the url. Native events flow back
 * to the page as JavaScript: a successful payment and every onResume trigger XGUpdateCoin, and
 * leaving through back calls XGGameExit.
 */
package com.quadario.main.webview.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.facebook.CallbackManager;
import com.quadario.chatlive.biz2.model.im.RoomGift;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.libgift.animator.GiftAnimationListener;
import com.quadario.libgift.animator.GiftAnimatorData;
import com.quadario.libgift.animator.GiftPlayView;
import com.quadario.libshare.view.dialog.ShareDialog;
import com.quadario.libuikit.BaseActivity;
import com.quadario.main.R;
import com.quadario.chatlive.util.UiUtils;

public class WebViewActivity extends BaseActivity implements WebViewWrapper.ShareListener,
        WebViewWrapper.LoginListener, WebViewWrapper.BottomDialogListener, WebViewWrapper.ShowPreviewListener,
        WebViewWrapper.WebViewListener, WebViewWrapper.ShowQuestionIconListener, WebViewWrapper.LogoutListener,
        WebViewWrapper.ShowToolbarListener, WebViewWrapper.OpenGuardListener, WebViewWrapper.H5GameListener {
    private String url;
    private boolean addCommonParams;//url是否需要拼接参数，默认需要

    private WebViewWrapper webViewWrapper;
    private WebView webView;
    private TextView subtitleView;
    private ImageView rightIcon;
    private ImageView questionIcon;
    private CallbackManager callbackManager;
    private GiftPlayView giftPlayView;
    private View backgroundView;
    /**
     * True only between the preview animation's onStart and onEnd; back navigation uses it to hide
     * a preview that is still playing.
     */
    private boolean giftShown = false;

    private boolean toolbarVisible = true;//标题是否可见

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pl_libmain_activity_webview);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        addCommonParams = intent.getBooleanExtra("addCommonParams", true);

        // The raw url serves as the title until the page reports one through onTitleChanged.
        setTitleText(url);

        webViewWrapper = (WebViewWrapper) findViewById(R.id.wvw_webview);
        webView = webViewWrapper.getmWebView();
        webViewWrapper.load(url, addCommonParams);
        webViewWrapper.setListener(this);
        webViewWrapper.setLoginListener(this);
        // onShare and onActivityResult share this instance, so Facebook share results reach the
        // dialog that started them.
        callbackManager = CallbackManager.Factory.create();
        webViewWrapper.setBottomDialogListener(this);
        webViewWrapper.setShowPreviewListener(this);
        webViewWrapper.setShowQuestionIconListener(this);
        webViewWrapper.setLogoutListener(this);
        webViewWrapper.setIsShowToolbarListener(this);
        webViewWrapper.setShowOpenGuardListener(this);
        webViewWrapper.setH5GameListener(this);
        observeVipBalance();
    }

    private void observeVipBalance() {
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(this, new Observer<PayEvent>() {
            @Override
            public void onChanged(PayEvent payEvent) {
                // 支付成功时，发送XGUpdateCoin，刷新余额
                if (payEvent != null && payEvent.payStatus) {
                    // A null event or a failed payment is ignored; the empty array calls
                    // XGUpdateCoin with no arguments.
                    webViewWrapper.callJsMethod("XGUpdateCoin", new String[0]);
                }
            }
        });
    }

    /**
     * Caches the toolbar and gift views right after inflation, so later callbacks can use them;
     * each call to setContentView looks them up again in the new layout.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        rightIcon = (ImageView) findViewById(R.id.app_common_tv_toolbar_right_icon);
        questionIcon = (ImageView) findViewById(R.id.app_common_tv_toolbar_question_right_icon);
        subtitleView = (TextView) findViewById(R.id.app_common_tv_toolbar_subtitle);
        backgroundView = findViewById(R.id.view_bg);
        giftPlayView = (GiftPlayView) findViewById(R.id.animation_container);
    }

    @Override
    public void onShowShareIcon(boolean show, final String title, final String content, final String url, final String imageUrl) {
        // Showing pads the subtitle 15dp on the right and binds a click that shares the captured
        // title, content, url and image; hiding also drops the click listener.
        if (show) {
            subtitleView.setPadding(0, 0, UiUtils.dp2px(this, 15), 0);
            rightIcon.setVisibility(View.VISIBLE);
            rightIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onShare(title, content, url, imageUrl);
                }
            });
        } else {
            rightIcon.setVisibility(View.GONE);
            rightIcon.setOnClickListener(null);
        }
    }

    @Override
    public void closePage() {
        // The isFinishing check skips a second finish when the page asks to close while the
        // activity is already closing.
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
        // After updating the title, calls the page's androidShow function with an empty argument.
        setTitleText(nickname);
        webViewWrapper.loadUrl("javascript:androidShow('')");
    }

    @Override
    public void onJsCallback(String data) {
        // Returns data to the caller under the info extra with result code 1002, then closes.
        Intent intent = new Intent();
        intent.putExtra("info", data);
        setResult(1002, intent);
        finish();
    }

    /**
     * Reports the flag set by onShowToolbar and onHideToolbar; the flag starts as true.
     */
    @Override
    public boolean isToolbarVisible() {
        return toolbarVisible;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10010 is forwarded to the CallbackManager; other results stop at
        // super.
        if (10010 == requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onShare(final String title, final String desc, final String link, final String img) {
        // Passing callbackManager lets the share dialog receive results through onActivityResult;
        // both listener methods are empty, so dismissing or sharing triggers nothing here.
        new ShareDialog.Builder(this)
                .setOnShareListener(new ShareDialog.Builder.OnShareListener() {
                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public void onShared(String type) {
                    }
                }).build(title, desc, link, img, callbackManager).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground runs tapgoldx and tapReload in the page, refreshes the
        // coin balance through XGUpdateCoin, and resumes the gift player that onStop stopped.
        webViewWrapper.loadUrl("javascript:tapgoldx('')");
        webViewWrapper.loadUrl("javascript:tapReload('')");
        webViewWrapper.callJsMethod("XGUpdateCoin", new String[0]);
        giftPlayView.resume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        giftPlayView.stop();
    }


    @Override
    public void onBackPressed() {
        // The preview button and any playing preview belong to the current page, so they are
        // cleared before going back.
        if (webView.canGoBack()) {
            if (giftShown) {
                giftPlayView.setVisibility(View.GONE);
                backgroundView.setVisibility(View.GONE);
            }
            subtitleView.setVisibility(View.INVISIBLE);
            subtitleView.setText("");
            subtitleView.setPadding(0, 0, UiUtils.dp2px(this, 15), 0);
            subtitleView.setOnClickListener(null);

            webView.goBack();

        } else {
            // With no history left, the page is sent XGGameExit before the activity closes.
            webViewWrapper.callJsMethod("XGGameExit", new String[0]);
            finish();
        }
    }

    @Override
    public void onShowPreview(final String GiftId) {
        // An empty id clears the button's text and click but leaves its visibility and padding as
        // they were.
        if (TextUtils.isEmpty(GiftId)) {
            //隐藏按钮
            subtitleView.setText("");
            subtitleView.setOnClickListener(null);
        } else {
            // A non-empty id shows a preview button with 10dp of left padding and 15dp of right
            // padding.
            subtitleView.setPadding(UiUtils.dp2px(this, 10), 0, UiUtils.dp2px(this, 15), 0);
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(getResources().getString(R.string.pl_libsetting_preview));
            subtitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview plays only when the config manager has a local file path for the
                    // gift; otherwise a toast reports the error.
                    if (TextUtils.isEmpty(DataBus.getInstance().getConfigManager().getGiftFilePath(GiftId))) {
                        Toast.makeText(WebViewActivity.this, getResources().getString(R.string.pl_libsetting_preview_error), Toast.LENGTH_SHORT).show();
                    } else {
                        //播放预览礼物
                        RoomGift data = new RoomGift();
                        data.giftid = GiftId;
                        giftPlayView.setVisibility(View.VISIBLE);
                        // The background shows from the animation's start until its end, and
                        // giftShown follows the same span.
                        giftPlayView.play(data, 1, new GiftAnimationListener() {
                            @Override
                            public void onStart(GiftAnimatorData animatorData) {
                                backgroundView.setVisibility(View.VISIBLE);
                                giftShown = true;
                            }

                            @Override
                            public void onEnd(String giftid) {
                                backgroundView.setVisibility(View.GONE);
                                giftShown = false;
                            }
                        });
                    }
                }
            });
        }

    }

    @Override
    public void onShowQuestionIcon(final String url) {
        // A non-empty url shows the question icon. A click loads that url in this same web view
        // with the activity's common-parameter setting and hides the icon again, so it works once
        // until it is shown again.
        if (!TextUtils.isEmpty(url)) {
            subtitleView.setPadding(0, 0, UiUtils.dp2px(this, 15), 0);
            questionIcon.setVisibility(View.VISIBLE);
            questionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webViewWrapper.load(url, addCommonParams);
                    questionIcon.setVisibility(View.GONE);
                    questionIcon.setOnClickListener(null);
                }
            });
        } else {
            questionIcon.setVisibility(View.GONE);
            questionIcon.setOnClickListener(null);
        }
    }

    @Override
    public void onLogout() {
        // Opens the main screen through HomeNavigator; this activity does not finish itself here.
        HomeNavigator.getInstance().openMain();
    }

    @Override
    public void onShowToolbar() {
        toolbarVisible = true;
        showToolbar();
    }

    @Override
    public void onHideToolbar() {
        hideToolbar();
        toolbarVisible = false;
    }

    @Override
    public void onOpenRoute(String location) {
        // Routes and login are handed to Router, and onOpenUrl also opens a new web page through
        // Router instead of loading it in this view.
        Router.navigate(location);
    }

    @Override
    public void onLogin() {
        Router.openLogin();
    }

    @Override
    public void onExit() {
        finish();
    }

    @Override
    public void onOpenUrl(String url, boolean addCommonParams) {
        Router.openWebPage(url, addCommonParams);
    }
}
