package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * The keyboard is installed, current and new enough: action applies this app's stickers in it.
 */
public class StickerReadyState extends State {
    /**
     * Name of the extra that carries this app's package to the keyboard; renaming it changes what
     * the keyboard receives.
     */
    public static final String EXTRA_STICKER_PACKAGE = "extra_sticker_package";

    public StickerReadyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context, EXTRA_STICKER_PACKAGE);
    }
}
