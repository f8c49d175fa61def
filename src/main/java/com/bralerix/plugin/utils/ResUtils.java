package com.bralerix.plugin.utils;

import android.content.Context;

public class ResUtils {

    /**
     * Looks a drawable up by name in this app's resources; 0 when there is none.
     */
    public static int getResDrawableId(Context context, String name) {
        // The name has no file extension. An unknown name gives 0.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
