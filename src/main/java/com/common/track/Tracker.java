/*
 * Static facade that sends each analytics call to two backends, the Agent SDK and Umeng's
 * MobclickAgent, and echoes event names to logcat under the "tracker" tag. Every onEvent overload
 * first adds the app's package name under "pkgName" to the map Agent receives. Session hooks are
 * split: onResume and onPause reach only MobclickAgent and onUse only Agent, while setDebug, init
 * and errorInit configure Agent alone.
 */
package com.common.track;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralerix.datacollect.sdk.Agent;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    public static void setDebug(boolean isDebug) {
        Agent.setDebug(isDebug);
    }

    public static void init(Context context) {
        // Hands Agent.setEventRealTime a fixed key string with true; the context argument goes
        // unused.
        Agent.setEventRealTime("YOUR_APP_KEY", true);
    }

    public static void errorInit(Context context) {
        Agent.init(context);
    }

    public static void onEvent(Context context, String eventType, String event) {
        Map<String, String> map = new HashMap<>();
        String pkgName = context.getPackageName();
        map.put("pkgName", pkgName);
        // Agent gets the fixed fourth argument "item" and a map holding only pkgName; Umeng below
        // receives type and event without that map.
        Agent.onEvent(context, eventType, event, "item", map);
        MobclickAgent.onEvent(context, eventType, event);
        Log.e("tracker", eventType + "/" + event);
    }

    public static void onEvent(Context context, String eventName) {
        Map<String, String> map = new HashMap<>();
        String pkgName = context.getPackageName();
        map.put("pkgName", pkgName);
        // With only a name, Agent gets the literal "event" as its second label.
        Agent.onEvent(context, eventName, "event", "item", map);
        MobclickAgent.onEvent(context, eventName);
        Log.e("tracker", eventName);
    }


    public static void onEvent(Context context, String eventType, String event, Map<String, String> map) {
        // A null map is replaced; otherwise the caller's own map is changed, gaining or
        // overwriting its "pkgName" entry.
        if (map == null) {
            map = new HashMap<>();
        }
        String pkgName = context.getPackageName();
        map.put("pkgName", pkgName);
        Agent.onEvent(context, eventType, event, "item", map);
        // Umeng is keyed by eventType and gets the map, so the event string reaches only Agent and
        // the log.
        MobclickAgent.onEvent(context, eventType, map);
        Log.e("tracker", eventType + "/" + event);

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.e("tracker", "key: " + key + " value:" + value);
        }
    }

    public static void onEvent(Context context, String eventType, String event, String eventId,
                               Map<String, String> map) {
        if (map == null) {
            map = new HashMap<>();
        }
        String pkgName = context.getPackageName();
        map.put("pkgName", pkgName);

        // Here the caller's eventId replaces "item", and Umeng is keyed by event rather than
        // eventType.
        Agent.onEvent(context, eventType, event, eventId, map);
        MobclickAgent.onEvent(context, event, map);

        Log.e("tracker", eventType + "/" + event);
    }

    public static void onResume(Activity activity) {
        MobclickAgent.onResume(activity);
    }

    public static void onPause(Activity activity) {
        MobclickAgent.onPause(activity);
    }

    public static void onUse(Activity activity) {
        Agent.onUse(activity);
    }
}
