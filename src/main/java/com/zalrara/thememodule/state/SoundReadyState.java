package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * The keyboard is installed, current and new enough: action applies this app's sound in it.
 */
public class SoundReadyState extends State {
    /**
     * Name of the extra that carries this app's package to the keyboard; renaming it changes what
     * the keyboard receives.
     */
    public static final String EXTRA_SOUND_PACKAGE = "extra_sound_package";

    public SoundReadyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        startKeyboard(context, EXTRA_SOUND_PACKAGE);
    }
}
