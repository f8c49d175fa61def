package com.bralerix.plugin.kika.utils;

import android.content.Context;
import android.support.v4.text.TextUtilsCompat;
import android.support.v4.view.ViewCompat;

import com.zalrara.thememodule.utils.PackageUtils;

/**
 * Store links and package checks for the app's screens.
 */
public class PackageUtil {
    /**
     * Whether the Facebook app is installed; set by the splash screen.
     */
    public static boolean isFbInstalled;

    private static final String STORE_URL = "market://details?id=";

    public static boolean isPackageInstalled(Context context, String pkgName) {
        return PackageUtils.isPackageInstalled(context, pkgName);
    }

    /**
     * Opens the package's store page; a non-null refer is passed on as the install referrer.
     */
    public static void gotoGooglePlay(Context context, String pkgName, String refer) {
        gotoGP(context, STORE_URL + pkgName + (refer == null ? "" : "&referrer=" + refer));
    }

    public static void gotoGP(Context context, String url) {
        GooglePlay.startGooglePlayOrByBrowser(context, url);
    }

    /**
     * The store page of a promoted package, with this app's promotion as the referrer.
     */
    public static String getPromotionUrl(String pkgName) {
        // Same shape as gotoGooglePlay with refer set to promotion.
        return STORE_URL + pkgName + "&referrer=promotion";
    }

    public static boolean isRTL(Context context) {
        // Decided from the current configuration's locale alone.
        return TextUtilsCompat.getLayoutDirectionFromLocale(
                context.getResources().getConfiguration().locale)
                == ViewCompat.LAYOUT_DIRECTION_RTL;
    }
}
