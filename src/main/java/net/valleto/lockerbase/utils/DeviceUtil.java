package net.valleto.lockerbase.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;

public class DeviceUtil {

    /** MIUI sets the system property ro.miui.ui.version.name. */
    public static boolean isMiui(Context context) {
        try {
            // SystemProperties is not in the public SDK, so it is reached by reflection; any
            // reflection failure counts as not MIUI.
            Class<?> properties = Class.forName("android.os.SystemProperties");
            Method get = properties.getMethod("get", String.class);
            return !TextUtils.isEmpty((String) get.invoke(null, "ro.miui.ui.version.name"));
        } catch (Exception e) {
            return false;
        }
    }

    /** No hardware menu and back keys means the navigation buttons are drawn on screen. */
    public static boolean hasVirtualButtons(Context context) {
        // Both keys must be missing; a device with either hardware key counts as having no
        // on-screen buttons.
        return !ViewConfiguration.get(context).hasPermanentMenuKey()
                && !KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
    }
}
