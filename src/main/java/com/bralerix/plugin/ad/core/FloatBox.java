/*
 * Keeps one FloatBox per activity in a static map: getInstance creates it on first use and
 * releaseAll drops it. On resume it takes the floating unit's native ad from AdManager if that ad
 * is already loaded. Otherwise it asks AdManager to load the ad and shows it from the load
 * callback. Showing puts the ad's icon alone into the activity's frame, makes the frame visible
 * and registers the frame with the ad for clicks. releaseAll undoes the registration, clears the
 * frame and forgets the activity, after which show finds no frame and does nothing.
 */
package com.bralerix.plugin.ad.core;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.managers.AdManager;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.PolygonCat.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The floating native ad of one activity: its icon shown in the activity's floating_ad_frame.
 */
public class FloatBox {
    /**
     * Keyed by the activity instance; an entry stays until releaseAll is called on its box.
     */
    private static final Map<Activity, FloatBox> sBoxes = new HashMap<>();
    /**
     * The Native_float unit's ordinal, which is the int id AdManager uses for this ad.
     */
    private static final int UNIT = AdConstants.AdUnit.Native_float.ordinal();

    private Activity mActivity;
    private NativeAd mShownAd;

    private FloatBox(Activity activity) {
        mActivity = activity;
    }

    public static FloatBox getInstance(Activity activity) {
        FloatBox box = sBoxes.get(activity);
        if (box == null) {
            box = new FloatBox(activity);
            sBoxes.put(activity, box);
        }
        return box;
    }

    /** Shows the loaded floating ad, or loads one and shows it when it arrives. */
    public void onResume() {
        NativeAd nativeAd = AdManager.getInstance().getFbAd(UNIT);
        if (nativeAd != null && nativeAd.isAdLoaded()) {
            show(nativeAd);
        } else {
            AdManager.getInstance().loadAd(UNIT, new SimpleAdListener() {
                @Override
                public void onAdLoaded() {
                    // The load may finish after releaseAll has cleared mActivity; in that case
                    // nothing is shown.
                    if (mActivity != null) {
                        show(AdManager.getInstance().getFbAd(UNIT));
                    }
                }
            });
        }
    }

    public void releaseAll() {
        // Unregistering before the reference is dropped stops the frame from reporting clicks to
        // this ad.
        if (mShownAd != null) {
            mShownAd.unregisterView();
            mShownAd = null;
        }
        FrameLayout frame = getFrame();
        if (frame != null) {
            frame.removeAllViews();
        }
        // Removed while mActivity still holds the key; clearing mActivity first would leave the
        // entry in the map.
        sBoxes.remove(mActivity);
        mActivity = null;
    }

    private void show(NativeAd nativeAd) {
        FrameLayout frame = getFrame();
        if (frame == null) {
            return;
        }
        ImageView icon = new ImageView(mActivity);
        icon.setAdjustViewBounds(true);
        NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), icon);
        // Clearing first keeps the frame to one icon when show runs again on a later resume.
        frame.removeAllViews();
        frame.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        frame.setVisibility(View.VISIBLE);
        List<View> clickable = new ArrayList<>();
        clickable.add(icon);
        // The whole frame is registered, but only the icon is listed as clickable.
        nativeAd.registerViewForInteraction(frame, clickable);
        mShownAd = nativeAd;
    }

    private FrameLayout getFrame() {
        return mActivity == null ? null : (FrameLayout) mActivity.findViewById(R.id.floating_ad_frame);
    }
}
