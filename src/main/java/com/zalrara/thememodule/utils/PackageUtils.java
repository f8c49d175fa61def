package com.zalrara.thememodule.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalrara.thememodule.ImeStateManager;

import java.util.List;

/**
 * Package and input-method queries for the keyboard state.
 */
public class PackageUtils {

    /**
     * The package of the current input method in the secure settings, or null when none is set.
     */
    public static String getActivatedIMEPackageName(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD);
        // unflattenFromString returns null for a string without a slash, so a malformed setting
        // also yields null instead of throwing.
        ComponentName component = id == null ? null : ComponentName.unflattenFromString(id);
        return component == null ? null : component.getPackageName();
    }

    public static boolean isPackageInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The enabled input methods.
     */
    public static List<InputMethodInfo> getIMEList(Context context) {
        return getImm(context).getEnabledInputMethodList();
    }

    /**
     * The first of the given input methods that is a preload keyboard, or "" when none is.
     */
    public static String getHitIMEPreloadPkgName(Context context, List<InputMethodInfo> imes) {
        // The order of the given list decides which preload keyboard wins when several are
        // enabled.
        for (InputMethodInfo imi : imes) {
            if (ImeStateManager.getInstance().isPreloadPkg(imi.getPackageName())) {
                return imi.getPackageName();
            }
        }
        return "";
    }

    /**
     * The first installed preload input method that is not enabled, or "" when there is none.
     */
    public static String getUnEnabledImePkgName(Context context) {
        List<InputMethodInfo> enabled = getIMEList(context);
        // getInputMethodList covers every installed input method, enabled or not; contains relies
        // on InputMethodInfo.equals, which compares input method ids.
        for (InputMethodInfo imi : getImm(context).getInputMethodList()) {
            if (ImeStateManager.getInstance().isPreloadPkg(imi.getPackageName())
                    && !enabled.contains(imi)) {
                return imi.getPackageName();
            }
        }
        return "";
    }

    /**
     * The version code of the package, or -1 when it is not installed.
     */
    public static int getPackageVersion(Context context, String pkgName) {
        try {
            // -1 is below any valid version code, so a missing package compares as older than any
            // installed one.
            return context.getPackageManager().getPackageInfo(pkgName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    private static InputMethodManager getImm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
