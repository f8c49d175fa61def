package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zalrara.thememodule.utils.PackageUtils;

/**
 * Opens store links in the store app, or in the browser when the store app is absent.
 */
public class GooglePlay {
    private static final String STORE_PKG = "com.android.vending";
    private static final String MARKET_PREFIX = "market://";
    private static final String WEB_PREFIX = "https://play.google.com/store/apps/";

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets callers pass a context that is not an activity, such as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * A market:// link opened in the browser becomes the store's web page.
     */
    public static void startGooglePlayOrByBrowser(Context context, String url) {
        if (PackageUtils.isPackageInstalled(context, STORE_PKG)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Pinned to the store app so the link opens there and not in a chooser.
            intent.setPackage(STORE_PKG);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else if (url.startsWith(MARKET_PREFIX)) {
            openBrowser(context, WEB_PREFIX + url.substring(MARKET_PREFIX.length()));
        } else {
            openBrowser(context, url);
        }
    }
}
