package com.zalrara.thememodule.configs;

import com.bralerix.plugin.BuildConfig;

/**
 * Answers the build flavour from the app's build flags: a theme build is one with none of the
 * emoji, sticker or sound flags.
 */
public class ThemeBuildConfig {

    /**
     * The target keyboard family of this build: false for the iKey family.
     */
    private static final boolean KIKA_OR_PRO = false;

    public static boolean isTHEME() {
        // Several flags may be set at once. Any one of them makes this false.
        return !BuildConfig.EMOJI && !BuildConfig.STICKER && !BuildConfig.SOUND;
    }

    public static boolean isEMOJI() {
        return BuildConfig.EMOJI;
    }

    public static boolean isSTICKER() {
        return BuildConfig.STICKER;
    }

    public static boolean isSOUND() {
        return BuildConfig.SOUND;
    }

    public static boolean isKikaOrPro() {
        // A compile-time constant. Changing it needs a rebuild.
        return KIKA_OR_PRO;
    }
}
