package com.zalrara.thememodule.helper;

import android.content.Context;

import com.zalrara.thememodule.configs.ImeVersionConfig;
import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.models.KeyboardInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Keeps the keyboards this build's flavour supports: all of them in a theme build, else those
 * listed in the flavour's version map.
 */
public class KeyboardSupportHelper {
    private List<KeyboardInfo> mKeyboardInfos;

    public KeyboardSupportHelper(List<KeyboardInfo> keyboardInfos) {
        mKeyboardInfos = keyboardInfos;
    }

    /**
     * Returns a new list, never null.
     */
    public List<KeyboardInfo> filter(Context context) {
        Map<String, Integer> supported = null;
        // When several flags are set, emoji wins over sticker, and sticker over sound.
        if (ThemeBuildConfig.isEMOJI()) {
            supported = ImeVersionConfig.emojiSupportImeVersionMap;
        } else if (ThemeBuildConfig.isSTICKER()) {
            supported = ImeVersionConfig.stickerSupportImeVersionMap;
        } else if (ThemeBuildConfig.isSOUND()) {
            supported = ImeVersionConfig.soundSupportImeVersionMap;
        }
        List<KeyboardInfo> result = new ArrayList<>();
        // mKeyboardInfos must not be null. The input order is kept.
        for (KeyboardInfo info : mKeyboardInfos) {
            // Only the package's presence in the map counts, not its version value. A theme build
            // keeps everything.
            if (supported == null || supported.containsKey(info.packageName)) {
                result.add(info);
            }
        }
        return result;
    }
}
