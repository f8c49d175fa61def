// Stand-in for the maker's cross-promotion SDK class com.smartcross.app.LOG (not served): logs.
package com.smartcross.app;

import android.util.Log;

public class LOG {
    private static final String TAG = "SmartCross";

    public static void e(Object message) {
        Log.e(TAG, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
