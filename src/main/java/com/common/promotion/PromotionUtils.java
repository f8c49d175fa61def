/*
 * Promotes sister apps and handles the overlay permission. promotionApp logs an open or download
 * event through Tracker and then either launches the installed app or goes to its Google Play page
 * with the page as referrer. checkPermission and requestOverlayPermission check for and ask for
 * the draw-over-other-apps permission.
 */
package com.common.promotion;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.bralerix.plugin.kika.utils.PackageUtil;
import com.common.track.Tracker;

/** Helpers for promoting sister apps and for the overlay permission the locker needs. */
public class PromotionUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context;
    }

    public static boolean isPackageInstalled(Context context, String pkg) {
        return PackageUtil.isPackageInstalled(context, pkg);
    }

    /** The overlay (draw over other apps) permission; granted at install below M. */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Context context) {
        // Short-circuiting keeps Settings.canDrawOverlays, which exists from M on, from running on
        // older releases.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestOverlayPermission(Context context) {
        // The package: URI opens this app's own entry in the overlay settings.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context, such as the application context, start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApp(Context context, String pkg) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkg);
        // getLaunchIntentForPackage returns null when the package has no launchable activity, so
        // nothing happens then.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Opens the app when installed, else its store page with the page as referrer. */
    public static void promotionApp(Context context, String pkg, boolean isHiLocker, String page) {
        // For example, an installed HiLocker logs "open_hilocker", while a missing wallpaper app
        // logs "download_wallpaper" and opens the store.
        String app = isHiLocker ? "hilocker" : "wallpaper";
        if (isPackageInstalled(context, pkg)) {
            Tracker.onEvent(context, page, "open_" + app);
            openApp(context, pkg);
        } else {
            Tracker.onEvent(context, page, "download_" + app);
            PackageUtil.gotoGooglePlay(context, pkg, page);
        }
    }
}
