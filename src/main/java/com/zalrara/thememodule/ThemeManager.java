/*
 * Holds the theme module's singleton and loads its online keyboard config: updateOnlineConfig
 * reads the URL from resources, fetches and parses the JSON on a new background thread, and posts
 * a non-empty list to ImeStateManager on the main thread. Any failure is logged and leaves the
 * current list alone. isForIkey is the reverse of the ThemeBuildConfig family flag.
 */
package com.zalrara.thememodule;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bralerix.plugin.kika.utils.NetworkTools;
import com.bralerix.plugin.managers.App;
import com.google.gson.Gson;
import com.ikeyboard.theme.PolygonCat.R;
import com.zalrara.thememodule.configs.ThemeBuildConfig;
import com.zalrara.thememodule.models.KeyboardInfo;

import java.util.List;

/**
 * Theme-module settings: the online keyboard list and the target keyboard family.
 */
public class ThemeManager {
    private static final String TAG = "ThemeManager";
    private static ThemeManager sInstance;

    /**
     * Synchronized so callers on different threads share one lazily created instance.
     */
    public static synchronized ThemeManager getImpl() {
        if (sInstance == null) {
            sInstance = new ThemeManager();
        }
        return sInstance;
    }

    /**
     * Fetches the keyboard list and priorities off the main thread and hands it to
     * ImeStateManager on the main thread; on failure the current list stays.
     */
    public void updateOnlineConfig() {
        Context context = App.getContext();
        // The URL is read on the calling thread, before the worker starts.
        final String url = context.getString(R.string.online_config_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final OnlineConfig config;
                try {
                    // Any exception, from the network call or from parsing, ends the thread with
                    // the old list kept.
                    config = new Gson().fromJson(NetworkTools.get(url), OnlineConfig.class);
                } catch (Exception e) {
                    Log.w(TAG, "online config failed: " + url, e);
                    return;
                }
                // Gson gives null for a null or empty body, and data stays null when the JSON has
                // no data key.
                if (config == null || config.data == null) {
                    Log.w(TAG, "online config without data: " + url);
                    return;
                }
                // Only the main thread hands the list over, so ImeStateManager gets it on the main
                // thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        ImeStateManager.getInstance().setKeyboardInfos(config.data);
                    }
                });
            }
        }).start();
    }

    public boolean isForIkey() {
        // True whenever ThemeBuildConfig.isKikaOrPro is false.
        return !ThemeBuildConfig.isKikaOrPro();
    }

    /**
     * Gson fills data by field name, so the JSON must carry the list under the key data.
     */
    private static class OnlineConfig {
        List<KeyboardInfo> data;
    }
}
