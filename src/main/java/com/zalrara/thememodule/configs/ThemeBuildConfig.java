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

    private static boolean sEmoji = BuildConfig.EMOJI;
    private static boolean sSticker = BuildConfig.STICKER;
    private static boolean sSound = BuildConfig.SOUND;

    public static boolean isTHEME() {
        return !sEmoji && !sSticker && !sSound;
    }

    public static boolean isEMOJI() {
        return sEmoji;
    }

    public static boolean isSTICKER() {
        return sSticker;
    }

    public static boolean isSOUND() {
        return sSound;
    }

    public static boolean isKikaOrPro() {
        return KIKA_OR_PRO;
    }
}
