package com.bralerix.plugin.ad;

/**
 * Ad units (their ordinals are the int ad ids used across the app) and ad networks.
 */
public class AdConstants {

    public enum AdUnit {
        /**
         * Ordinals are used as ad ids, so add new units only at the end.
         */
        Ins_splash, Ins_active, Ins_locker, Banner_main, Banner_locker, Native_float
    }

    public enum AdType {
        Facebook
    }
}
