package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * The keyboard is installed, current and new enough: action applies this app's emoji in it.
 */
public class EmojiReadyState extends State {
    /**
     * The receiving side reads the package under this exact key.
     */
    public static final String EXTRA_EMOJI_PACKAGE = "extra_emoji_package";

    public EmojiReadyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context, EXTRA_EMOJI_PACKAGE);
    }
}
