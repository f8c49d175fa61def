package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.zalrara.thememodule.utils.PackageUtils;

/**
 * The keyboard is installed but not the current input method.
 */
public class InactiveState extends State {
    public InactiveState(String imePkgName) {
        super(imePkgName);
    }

    /**
     * Opens the input-method settings when the keyboard is not enabled, else the input-method
     * picker so the user can switch to it.
     */
    @Override
    public void action(Context context) {
        // A listed package gets the picker, and anything else opens the settings.
        for (InputMethodInfo imi : PackageUtils.getIMEList(context)) {
            if (imi.getPackageName().equals(getImePkgName())) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showInputMethodPicker();
                return;
            }
        }
        Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        // Required when context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
