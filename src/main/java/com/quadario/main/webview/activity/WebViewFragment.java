/*
 * Shows a web page, whose address comes from the fragment arguments, inside a pull-to-refresh
 * layout. Companion.newInstance stores the URL in the argument bundle. initView reads the URL
 * back, looks up the WebViewWrapper and SmartRefreshLayout, loads the page once and wires both
 * callbacks: a pull reloads, and any finished page stops the refresh indicator. findCachedViewById
 * keeps a lazily built id-to-view map that onDestroyView empties.
 */
package com.quadario.main.webview.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.lifecycle.LifecycleOwner;

import com.quadario.chatlive.webview.WebViewWrapper;
import com.quadario.chatlive.webview.client.WebViewClientListener;
import com.quadario.libdd.FirebaseStatistics;
import com.quadario.libuikit.BaseFragment;
import com.quadario.main.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.HashMap;

public final class WebViewFragment extends BaseFragment {
    public static final String ARG_URL = "arg_url";
    public static final Companion Companion = new Companion();
    private HashMap<Integer, View> findViewCache;
    /**
     * Empty until initView runs, and still empty when the fragment has no arguments or no ARG_URL
     * entry. That empty string is then what loadUrl passes on.
     */
    private String url = "";
    /**
     * Both view fields stay null until initView assigns them from the inflated layout, so the
     * getters, loadUrl and both listeners depend on initView having run.
     */
    public SmartRefreshLayout smartRefreshLayout;
    public WebViewWrapper webViewWrapper;

    @Override
    protected int getLayoutId() {
        return R.layout.pl_libmain_fragment_webview;
    }

    public final WebViewWrapper getWebViewWrapper() {
        return this.webViewWrapper;
    }

    public final void setWebViewWrapper(WebViewWrapper webViewWrapper) {
        this.webViewWrapper = webViewWrapper;
    }

    public final SmartRefreshLayout getSmartRefreshLayout() {
        return this.smartRefreshLayout;
    }

    public final void setSmartRefreshLayout(SmartRefreshLayout smartRefreshLayout) {
        this.smartRefreshLayout = smartRefreshLayout;
    }

    @Override
    protected void initView(View view) {
        FirebaseStatistics.onEvent("live_tab_game");
        Bundle arguments = getArguments();
        String string;
        if (arguments == null || (string = arguments.getString(ARG_URL)) == null) {
            string = "";
        }
        this.url = string;
        View findViewById;
        findViewById = view.findViewById(R.id.webViewWrapper);
        this.webViewWrapper = (WebViewWrapper) findViewById;
        findViewById = view.findViewById(R.id.smartrefreshlayout);
        this.smartRefreshLayout = (SmartRefreshLayout) findViewById;
        // Pull to refresh reloads the page
        this.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadUrl();
            }
        });
        loadUrl();
        Context context = getContext();
        WebViewWrapper webViewWrapper = this.webViewWrapper;
        // Built with this fragment as the LifecycleOwner; the new object is not stored in any
        // field here.
        new WebViewListenerCatch(context, webViewWrapper, (LifecycleOwner) this);
        webViewWrapper = this.webViewWrapper;
        webViewWrapper.setWebviewClientListener(new WebViewClientListener() {
            @Override
            public void onPageFinished(String url) {
                // Runs on every finished page, so it ends the indicator after the first load and
                // after each pull. Without it, nothing here would end a refresh begun by pulling.
                getSmartRefreshLayout().finishRefresh();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(String url) {
            }

            @Override
            public boolean acceptUrl(String url) {
                return true;
            }
        });
    }

    private final void loadUrl() {
        // Always loads the URL captured in initView, so a pull reloads the original address; the
        // second argument is true on every call.
        this.webViewWrapper.loadUrl(this.url, true);
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The URL goes into the arguments Bundle rather than a field because the system restores
         * arguments when it recreates a fragment, and initView then reads them again.
         */
        public final WebViewFragment newInstance(String url) {
            Bundle bundle = new Bundle();
            bundle.putString(WebViewFragment.ARG_URL, url);
            WebViewFragment webViewFragment = new WebViewFragment();
            webViewFragment.setArguments(bundle);
            return webViewFragment;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Emptying the map here stops findCachedViewById from returning views of a destroyed
        // hierarchy once a new one is inflated.
        clearFindViewByIdCache();
    }

    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap<>();
        }
        View view = this.findViewCache.get(id);
        // A miss with no root view returns null and caches nothing. A miss with a root caches
        // whatever findViewById returns, even null; since get then yields null again, the lookup
        // simply repeats next time.
        if (view == null) {
            View root = getView();
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.findViewCache.put(id, view);
        }
        return view;
    }

    public void clearFindViewByIdCache() {
        if (this.findViewCache != null) {
            this.findViewCache.clear();
        }
    }
}
