/*
 * Opens a URL in whatever app handles ACTION_VIEW for it. Does nothing on a null context, an empty
 * URL, or when no app can open it.
 */
package com.quadario.chatlive.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class BrowserUtil {

    private BrowserUtil() {
    }

    /** Opens the URL in the system browser. */
    public static void open(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checked first because startActivity throws when nothing can handle the intent.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        }
    }
}
