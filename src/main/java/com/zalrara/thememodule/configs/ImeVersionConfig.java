/*
 * Holds the package names of the supported keyboard apps and, per build flavor, the lowest version
 * code each must have. The maps are filled once in the static initializer. getSupportVersion
 * chooses the map for the current ThemeBuildConfig flavor and falls back to 0 for unlisted
 * packages or flavors; ImeStateManager compares that value with the installed version.
 * isTransitionVersion narrows the emoji flavor to a version window bounded above by the emojiHL
 * map.
 */
package com.zalrara.thememodule.configs;

import java.util.LinkedHashMap;

public class ImeVersionConfig {

    public static final String KIKA_PKG_NAME = "com.qisiemoji.inputmethod";
    public static final String PRO_PKG_NAME = "com.emoji.coolkeyboard";
    public static final String PRELOAD_PKG_NAME1 = "com.mediatek.inputmethod.framework";
    public static final String PRELOAD_PKG_NAME2 = "com.guli.inputmethod";
    public static final String PRELOAD_PKG_NAME3 = "com.suinitt.inputmethod";
    public static final String IKEY_PKG_NAME = "com.emoji.ikeyboard";

    public static final String INDIA_PKG_NAME = "com.kikatech.keyboard.emoji.indian";
    public static final String LITE_PKG_NAME = "com.ikeyboard.theme.petal";

    public static final String IKEY_LITE_PKG_NAME = "emoji.keyboard.teclado.FB.insta.whats.snap";

    /**
     * Public and not final, so getSupportVersion reads whatever these maps hold at call time,
     * including any changes made at runtime.
     */
    public static LinkedHashMap<String, Integer> themeSupportImeVersionMap = new LinkedHashMap<>();

    public static LinkedHashMap<String, Integer> emojiSupportImeVersionMap = new LinkedHashMap<>();

    public static LinkedHashMap<String, Integer> stickerSupportImeVersionMap = new LinkedHashMap<>();

    public static LinkedHashMap<String, Integer> soundSupportImeVersionMap = new LinkedHashMap<>();

    /**
     * Read only by isTransitionVersion, as the inclusive upper bound of the emoji window.
     */
    public static LinkedHashMap<String, Integer> emojiHLSupportImeVersionMap = new LinkedHashMap<>();

    static {
        themeSupportImeVersionMap.put(ImeVersionConfig.KIKA_PKG_NAME, 129);
        themeSupportImeVersionMap.put(ImeVersionConfig.PRO_PKG_NAME, 10);
        themeSupportImeVersionMap.put(ImeVersionConfig.IKEY_PKG_NAME, 34);
        // LITE has a theme threshold only; in other flavors getSupportVersion returns 0 for it. A
        // threshold of 0 lets any version code from 0 up pass.
        themeSupportImeVersionMap.put(ImeVersionConfig.LITE_PKG_NAME, 1);
        themeSupportImeVersionMap.put(ImeVersionConfig.IKEY_LITE_PKG_NAME, 0);

        emojiSupportImeVersionMap.put(ImeVersionConfig.KIKA_PKG_NAME, 1267);
        emojiSupportImeVersionMap.put(ImeVersionConfig.PRO_PKG_NAME, 108);
        emojiSupportImeVersionMap.put(ImeVersionConfig.IKEY_PKG_NAME, 200);
        emojiSupportImeVersionMap.put(ImeVersionConfig.IKEY_LITE_PKG_NAME, 0);

        emojiHLSupportImeVersionMap.put(ImeVersionConfig.KIKA_PKG_NAME, 1392);
        emojiHLSupportImeVersionMap.put(ImeVersionConfig.PRO_PKG_NAME, 170);
        emojiHLSupportImeVersionMap.put(ImeVersionConfig.IKEY_PKG_NAME, 212);
        emojiHLSupportImeVersionMap.put(ImeVersionConfig.IKEY_LITE_PKG_NAME, 0);

        stickerSupportImeVersionMap.put(ImeVersionConfig.KIKA_PKG_NAME, 221);
        stickerSupportImeVersionMap.put(ImeVersionConfig.PRO_PKG_NAME, 81);
        stickerSupportImeVersionMap.put(ImeVersionConfig.IKEY_PKG_NAME, 131);
        stickerSupportImeVersionMap.put(ImeVersionConfig.IKEY_LITE_PKG_NAME, 0);

        soundSupportImeVersionMap.put(ImeVersionConfig.KIKA_PKG_NAME, 162);
        soundSupportImeVersionMap.put(ImeVersionConfig.PRO_PKG_NAME, 23);
        soundSupportImeVersionMap.put(ImeVersionConfig.IKEY_PKG_NAME, 51);
        soundSupportImeVersionMap.put(ImeVersionConfig.IKEY_LITE_PKG_NAME, 0);
    }

    /**
     * Flavors are tried in the same order as ImeStateManager.getState. Example: in the emoji
     * flavor PRO_PKG_NAME gives 108, while LITE_PKG_NAME falls through to 0.
     */
    public static int getSupportVersion(String packageName) {
        if (ThemeBuildConfig.isTHEME()) {
            if (themeSupportImeVersionMap.containsKey(packageName)) {
                // The containsKey guard keeps get from returning null, so the unboxing to int
                // cannot throw.
                return themeSupportImeVersionMap.get(packageName);
            }
        } else if (ThemeBuildConfig.isEMOJI()) {
            if (emojiSupportImeVersionMap.containsKey(packageName)) {
                return emojiSupportImeVersionMap.get(packageName);
            }
        } else if (ThemeBuildConfig.isSTICKER()) {
            if (stickerSupportImeVersionMap.containsKey(packageName)) {
                return stickerSupportImeVersionMap.get(packageName);
            }
        } else if (ThemeBuildConfig.isSOUND()) {
            if (soundSupportImeVersionMap.containsKey(packageName)) {
                return soundSupportImeVersionMap.get(packageName);
            }
        }

        return 0;
    }

    /**
     * Only the emoji flavor is restricted. It returns true when the package has an emojiHL entry
     * and versionCode lies between its emoji minimum and emojiHL value, both inclusive. For KIKA
     * that is 1267 to 1392, so 1300 gives true and 1400 false. Every other flavor gets true.
     */
    public static boolean isTransitionVersion(String packageName, int versionCode) {

        if (ThemeBuildConfig.isEMOJI()){
            return emojiHLSupportImeVersionMap.containsKey(packageName) &&
                    versionCode >= getSupportVersion(packageName) && versionCode <= emojiHLSupportImeVersionMap.get(packageName);

        }

        return true;
    }

}
