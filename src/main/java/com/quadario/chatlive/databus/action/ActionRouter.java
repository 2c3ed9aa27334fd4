package com.quadario.chatlive.databus.action;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quadario.chatlive.biz2.constant.UrlConstants;
import com.quadario.chatlive.databus.DataBus;
import com.quadario.chatlive.databus.DeepLinkRouter;
import com.quadario.chatlive.net2.NetConfig;
import com.quadario.chatlive.router.Router;

import java.util.Map;

/**
 * Carries out a server action (act, act_val) from a push, banner, ad or chat message. "appurl"
 * opens the app deep link in act_val through DeepLinkRouter; any other action whose value is a web
 * address on the app's own server opens it in the app's web page.
 */
public final class ActionRouter {

    public static final String ACT_APP_URL = "appurl";

    private ActionRouter() {
    }

    public static void route(Context context, String act, String actVal) {
        if (TextUtils.isEmpty(actVal)) {
            return;
        }
        if (context == null) {
            context = DataBus.getInstance().getTopActivity();
        }
        if (context == null) {
            context = DataBus.getInstance().getAppContext();
        }
        if (ACT_APP_URL.equals(act)) {
            DeepLinkRouter.handleDeepLink(context, Uri.parse(actVal));
        } else if ((actVal.startsWith("http://") || actVal.startsWith("https://")) && UrlConstants.isOwnHost(actVal)) {
            Router.openWebPage(actVal, true);
        }
    }

    /** Routes from a room widget; the room's host id is not needed to route. */
    public static void route(String act, String actVal, String hostId) {
        route((Context) null, act, actVal);
    }

    /**
     * The URL with the common request parameters (token, uid) added to its query; a URL that is
     * not on the app's own server is returned as it is.
     */
    public static String addCommonParams(String url) {
        if (TextUtils.isEmpty(url) || !UrlConstants.isOwnHost(url)) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> param : NetConfig.getInstance().getCommonParams().entrySet()) {
            builder.appendQueryParameter(param.getKey(), param.getValue());
        }
        return builder.build().toString();
    }
}
