package com.bralerix.plugin.kika.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * Whether the device is made by Samsung.
     */
    public static boolean isSAMAUNG() {
        // The match ignores case, so Samsung and SAMSUNG both count.
        return "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
