package com.zalrara.thememodule.state;

import android.content.Context;
import android.content.Intent;

/**
 * What the chosen keyboard can do now; holds that keyboard's package.
 */
public abstract class State {
    private String mImePkgName;

    public State(String imePkgName) {
        mImePkgName = imePkgName;
    }

    public String getImePkgName() {
        return mImePkgName;
    }

    /**
     * Does nothing by default; the caller handles the follow-up for these states.
     */
    public void action(Context context) {
    }

    /**
     * Opens the keyboard's app.
     */
    public void startKeyboard(Context context) {
        startKeyboard(context, null);
    }

    /**
     * Opens the keyboard's app; a non-null extra carries this app's package under that name.
     */
    protected void startKeyboard(Context context, String extra) {
        // Null when the package is not installed or has no launcher activity; then nothing opens
        // and no error is raised.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(mImePkgName);
        if (intent == null) {
            return;
        }
        if (extra != null) {
            // Only the package name of this app is sent, never anything else.
            intent.putExtra(extra, context.getPackageName());
        }
        // The context need not be an Activity, and starting an activity from any other context
        // requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
