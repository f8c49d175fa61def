/*
 * A process-wide singleton that fetches recommendation JSON on a background thread, parses it with
 * Gson and publishes the result on the main thread. Readers call getRecommendData after the local
 * RD_LOAD_SUCCESS_ACTION broadcast. It returns null before the first successful fetch and after
 * releaseAll. request writes the field only on the main thread, so a main-thread reader sees
 * either a whole new answer or the previous one.
 */
package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.bralerix.plugin.fragment.MainThemeFragment;
import com.bralerix.plugin.kika.model.app.ResourceList;
import com.bralerix.plugin.kika.model.app.ResultData;
import com.bralerix.plugin.kika.utils.NetworkTools;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ikeyboard.theme.PolygonCat.R;

/**
 * Holds the recommendation data fetched from the server, shared by the app's screens.
 */
public class DataCenter {
    private static final String TAG = "DataCenter";
    private static DataCenter sInstance;

    private final Gson mGson = new Gson();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ResultData<ResourceList> mRecommendData;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized DataCenter getInstance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    public Gson getGson() {
        return mGson;
    }

    public ResultData getRecommendData() {
        return mRecommendData;
    }

    /**
     * Fetches the recommendations for this app off the main thread. On success the data is kept
     * and MainThemeFragment.RD_LOAD_SUCCESS_ACTION is broadcast locally on the main thread; a
     * failed fetch or an answer without data changes nothing.
     */
    public void request() {
        final Context context = App.getContext();
        // The package name is sent as the pkg query parameter so the server answers for this app.
        final String url = context.getString(R.string.recommend_url) + "?pkg=" + context.getPackageName();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResultData<ResourceList> result;
                try {
                    // The TypeToken keeps the generic type, so data is parsed as a ResourceList
                    // instead of a bare map.
                    result = mGson.fromJson(NetworkTools.get(url),
                            new TypeToken<ResultData<ResourceList>>() {
                            }.getType());
                } catch (Exception e) {
                    Log.w(TAG, "recommend request failed: " + url, e);
                    return;
                }
                // An empty body makes Gson return null, and a body without data leaves data null;
                // both cases are skipped.
                if (result == null || result.data == null) {
                    Log.w(TAG, "recommend answer without data: " + url);
                    return;
                }
                // The field is set and the broadcast sent together on the main thread, so a
                // receiver that reads getRecommendData sees the new data.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRecommendData = result;
                        LocalBroadcastManager.getInstance(context)
                                .sendBroadcast(new Intent(MainThemeFragment.RD_LOAD_SUCCESS_ACTION));
                    }
                });
            }
        }).start();
    }

    public void releaseAll() {
        // Clears only the data; the singleton and Gson remain, and a later request fills the data
        // again.
        mRecommendData = null;
    }
}
