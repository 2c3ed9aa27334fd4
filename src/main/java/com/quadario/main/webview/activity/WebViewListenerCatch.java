package com.quadario.main.webview.activity;

import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.OnLifecycleEvent;

import com.facebook.CallbackManager;
import com.quadario.chatlive.biz2.model.pay.event.PayEvent;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.databus.login.HomeNavigator;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.libshare.view.dialog.ShareDialog;

/**
 * Answers the requests of a web page shown inside a fragment (no web activity around it): share
 * (share sheet), log in, log out, and keeps the page's coin balance fresh (after a payment and
 * whenever the owner resumes), as the full-screen web activity does. It lives as long as the
 * owner: it is kept alive by the listeners and observers it registers.
 */
public class WebViewListenerCatch implements LifecycleObserver {

    private final Context context;
    private final WebViewWrapper webViewWrapper;
    private final CallbackManager callbackManager = CallbackManager.Factory.create();

    public WebViewListenerCatch(Context context, WebViewWrapper webViewWrapper, LifecycleOwner owner) {
        this.context = context;
        this.webViewWrapper = webViewWrapper;
        webViewWrapper.setListener(new WebViewWrapper.ShareListener() {
            @Override
            public void onShare(String title, String desc, String link, String img) {
                new ShareDialog.Builder(WebViewListenerCatch.this.context)
                        .build(title, desc, link, img, callbackManager).show();
            }
        });
        webViewWrapper.setLoginListener(new WebViewWrapper.LoginListener() {
            @Override
            public void onLogin() {
                Router.openLogin();
            }
        });
        webViewWrapper.setLogoutListener(new WebViewWrapper.LogoutListener() {
            @Override
            public void onLogout() {
                HomeNavigator.getInstance().openMain();
            }
        });
        EventBus.getInstance().with("update_vip_balance", PayEvent.class).observe(owner, new Observer<PayEvent>() {
            @Override
            public void onChanged(PayEvent payEvent) {
                if (payEvent != null && payEvent.payStatus) {
                    refreshCoins();
                }
            }
        });
        owner.getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onOwnerResume() {
        refreshCoins();
    }

    private void refreshCoins() {
        webViewWrapper.callJsMethod("XGUpdateCoin", new String[0]);
    }
}
