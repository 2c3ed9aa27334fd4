/*
 * Checks the web screens through the JavaScript bridge they register. Each test fetches the bridge
 * object from the shadow `WebView` under `WebViewWrapper.JS_BRIDGE_NAME` and calls its methods by
 * reflection, as page script would. It then checks which screen the app starts or which event it
 * posts. The full-screen page's bridge opens the gold packages and outside links. The half-screen
 * page's bridge asks for the room gift panel and then closes the page.
 */
package com.quadario.main.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.quadario.chatlive.biz2.event.GiftEventModel;
import com.quadario.chatlive.databus.event.EventBus;
import com.quadario.chatlive.libcenter.Screens;
import com.quadario.chatlive.libcenter.myaccount.view.activity.BuyGoldActivity;
import com.quadario.chatlive.router.Router;
import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.main.R;
import com.quadario.main.webview.activity.HalfScreenWebViewActivity;
import com.quadario.main.webview.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class WebPageTest extends Screens {

    @Test
    public void pageFromTheServerOpensAndItsPayCallOpensTheGoldPackages() throws Exception {
        Screens.signIn(server, "w1", "Reader");
        Router.openWebPage(server.url() + "/h5/help", true);
        WebViewActivity screen = Screens.open(WebViewActivity.class);
        WebView web = ((WebViewWrapper) screen.findViewById(R.id.wvw_webview)).getmWebView();

        // Waits until the page's address shows as text on the screen, which happens once the page
        // has loaded.
        Screens.awaitText(screen, server.url() + "/h5/help");

        Object bridge = shadowOf(web).getJavascriptInterface(WebViewWrapper.JS_BRIDGE_NAME);
        java.lang.reflect.Method openPayPage = bridge.getClass().getMethod("openPayPage", String.class);
        // `setAccessible` is needed because reflection cannot invoke even a public method when the
        // class declaring it is not itself accessible.
        openPayPage.setAccessible(true);
        // The pay method takes "google" as its argument; the screen it starts is
        // `BuyGoldActivity`.
        openPayPage.invoke(bridge, "google");
        Screens.idle(300);
        Intent next = Screens.awaitNext(screen);
        assertEquals(BuyGoldActivity.class.getName(), next.getComponent().getClassName());

        // A link the page opens on another site gets the address as it is, without the session's parameters.
        java.lang.reflect.Method openLink = bridge.getClass().getMethod("openLink", String.class);
        openLink.setAccessible(true);
        openLink.invoke(bridge, "https://elsewhere.example/page");
        Screens.idle(300);
        // `create` alone is enough, because the address is loaded while the activity is being
        // created.
        WebViewActivity linked = Robolectric.buildActivity(WebViewActivity.class, Screens.awaitNext(screen)).create().get();
        WebView linkedWeb = ((WebViewWrapper) linked.findViewById(R.id.wvw_webview)).getmWebView();
        assertEquals("https://elsewhere.example/page", shadowOf(linkedWeb).getLastLoadedUrl());
    }

    @Test
    public void halfScreenPageAsksForTheGiftPanelAndCloses() throws Exception {
        Screens.signIn(server, "w2", "Halfway");
        List<GiftEventModel> asked = new ArrayList<>();
        // `observeForever` needs no lifecycle owner, so every gift-panel request on
        // "room_gift_dialog" lands in `asked`.
        EventBus.getInstance().with("room_gift_dialog", GiftEventModel.class).observeForever(asked::add);
        // The route is built directly, carrying the page address and the room host "10001" as
        // extras.
        Intent route = new Intent(RuntimeEnvironment.getApplication(), HalfScreenWebViewActivity.class)
                .putExtra("url", server.url() + "/h5/task").putExtra("hostId", "10001");
        HalfScreenWebViewActivity page = Robolectric.buildActivity(HalfScreenWebViewActivity.class, route).setup().get();
        WebView web = ((WebViewWrapper) page.findViewById(R.id.wvw_webview)).getmWebView();
        // `startsWith` because the loaded address may carry more after the path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.url() + "/h5/task"));

        Object bridge = shadowOf(web).getJavascriptInterface(WebViewWrapper.JS_BRIDGE_NAME);
        java.lang.reflect.Method openGiftPanel = bridge.getClass().getMethod("openGiftPanel", String.class);
        openGiftPanel.setAccessible(true);
        // An empty JSON array is passed as the bridge method's string argument.
        openGiftPanel.invoke(bridge, "[]");
        Screens.idle(300);
        // Exactly one gift-panel request is posted, and the page closes right after it.
        assertEquals(1, asked.size());
        assertTrue(page.isFinishing());
    }
}
