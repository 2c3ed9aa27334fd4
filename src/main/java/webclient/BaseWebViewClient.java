package webclient;

import android.webkit.WebViewClient;

/**
 * Common base of the app's web view clients.
 */
public class BaseWebViewClient extends WebViewClient {
}
