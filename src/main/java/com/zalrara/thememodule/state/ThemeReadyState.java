package com.zalrara.thememodule.state;

import android.content.Context;

/**
 * The keyboard is installed, current and new enough: action applies this app's theme in it.
 */
public class ThemeReadyState extends State {
    public static final String EXTRA_THEME_PACKAGE = "extra_theme_package";

    public ThemeReadyState(String imePkgName) {
        super(imePkgName);
    }

    @Override
    public void action(Context context) {
        // Sends this app's package under EXTRA_THEME_PACKAGE; opens nothing when the keyboard has
        // no launch intent.
        startKeyboard(context, EXTRA_THEME_PACKAGE);
    }
}
