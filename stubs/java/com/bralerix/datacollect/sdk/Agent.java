// Stand-in for the maker's data-collection SDK com.bralerix.datacollect.sdk.Agent (not served):
// every call is logged with its fields under the tag "Agent"; nothing is sent anywhere.
package com.bralerix.datacollect.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class Agent {
    private static final String TAG = "Agent";

    public static void setDebug(boolean debug) {
        Log.i(TAG, "setDebug " + debug);
    }

    public static void setEventRealTime(String appKey, boolean realTime) {
        Log.i(TAG, "setEventRealTime " + appKey + " " + realTime);
    }

    public static void init(Context context) {
        Log.i(TAG, "init " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventType, String event, String eventId,
                               Map<String, String> fields) {
        Log.i(TAG, "onEvent type=" + eventType + " event=" + event + " id=" + eventId
                + " fields=" + fields);
    }

    public static void onUse(Activity activity) {
        Log.i(TAG, "onUse " + activity.getClass().getSimpleName());
    }
}
