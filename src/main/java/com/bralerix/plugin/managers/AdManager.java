package com.bralerix.plugin.managers;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.util.SparseArray;

import com.bralerix.plugin.activities.BrandInterstitialAcitivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.common.track.Tracker;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.PolygonCat.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads and shows the app's ads: Facebook native ads shown as interstitials (one record per
 * AdUnit ordinal in mAdMap) and AdMob banners.
 */
public class AdManager {
    public static final String ACTION_AD_LOADED = "ad_loaded";
    public static final String ACTION_AD_FAILED_TO_LOAD = "ad_failed_to_load";
    private static final String TAG = "AdManager";

    /**
     * Keyed by AdUnit ordinal. A record is created on its unit's first load and is never removed.
     */
    public static SparseArray<Ad> mAdMap = new SparseArray<>();
    /** Set when the locker promotion was just shown; the next splash ad is then skipped, once. */
    public static boolean isShowAd;
    private static AdManager sInstance;

    /**
     * synchronized so that two threads cannot each create an instance.
     */
    public static synchronized AdManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdManager();
        }
        return sInstance;
    }

    /**
     * Loads a native ad for the unit (its name is the placement id) and broadcasts ad_loaded or
     * ad_failed_to_load locally; the listener, if any, hears the load and click callbacks.
     */
    public void loadAd(final int unit, final SimpleAdListener listener) {
        // The record exists before the request, so the callbacks and later showAd calls always
        // find it.
        final Ad ad = getAd(unit);
        // Each load makes its own NativeAd. The record keeps its previous ad until this one loads,
        // and a failed load leaves it in place.
        final NativeAd nativeAd = new NativeAd(App.getContext(),
                AdConstants.AdUnit.values()[unit].name());
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onError(com.facebook.ads.Ad a, AdError error) {
                Log.i(TAG, "load failed " + unit + ": " + error.getErrorMessage());
                sendLocalBroadcast(ACTION_AD_FAILED_TO_LOAD);
                if (listener != null) {
                    listener.onAdLoadFailed();
                }
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad a) {
                ad.setNativeAd(nativeAd);
                // A freshly loaded ad starts unclicked.
                ad.setState(false);
                sendLocalBroadcast(ACTION_AD_LOADED);
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad a) {
                ad.setState(true);
                // The type is set only on a click, so a show tracked before any click reports the
                // type as the text null.
                ad.setAdType(AdConstants.AdType.Facebook.name());
                track("adNative", "click", ad);
                if (listener != null) {
                    listener.onAdClicked();
                }
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad a) {
            }
        });
        if (listener != null) {
            // The listener is told before the request is sent.
            listener.onAdStartLoad(true);
        }
        nativeAd.loadAd();
    }

    public NativeAd getFbAd(int unit) {
        Ad ad = mAdMap.get(unit);
        return ad == null ? null : ad.getNativeAd();
    }

    /**
     * Shows the unit's loaded ad full screen (the splash unit in the brand layout) and answers
     * true. The listener hears onAdOpened now and onAdClosed when the screen closes; the unit is
     * then loaded again. Answers false when no ad is loaded (loading one for next time), and for
     * the splash unit once after isShowAd was set.
     */
    public boolean showAd(final int unit, final SimpleAdListener listener) {
        // The skip applies only to the splash unit and is used up by a single call.
        if (isShowAd && unit == AdConstants.AdUnit.Ins_splash.ordinal()) {
            isShowAd = false;
            return false;
        }
        final Ad ad = mAdMap.get(unit);
        if (ad == null || ad.getNativeAd() == null || !ad.getNativeAd().isAdLoaded()) {
            // Starts a load even if one is already running.
            loadAd(unit, null);
            return false;
        }
        // Cleared so that a click from an earlier show is not counted for this one.
        ad.setState(false);
        ad.setAdListener(new SimpleAdListener() {
            @Override
            public void onAdClosed() {
                // The screen reports every finish call; the first one ends this show and uses
                // the ad up.
                ad.setAdListener(null);
                ad.setNativeAd(null);
                if (listener != null) {
                    listener.onAdClosed();
                }
                // Reloads after the record is cleared, so a later showAd finds a fresh ad once it
                // arrives.
                loadAd(unit, null);
            }
        });
        Context context = App.getContext();
        Intent intent = new Intent(context, unit == AdConstants.AdUnit.Ins_splash.ordinal()
                ? BrandInterstitialAcitivity.class : FacebookInterstitialActivity.class);
        intent.putExtra("facebook", unit);
        // The application context is not an activity, so starting an activity from it needs
        // NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // Tracked when the screen is started, not when it is seen.
        track("adIns", "show", ad);
        if (listener != null) {
            listener.onAdOpened();
        }
        return true;
    }

    public void track(String action, String label, Ad ad) {
        Map<String, String> map = new HashMap<>();
        // The unit name comes from the ordinal; for example, 0 gives Ins_splash.
        map.put("unit", AdConstants.AdUnit.values()[ad.getUnit()].name());
        map.put("type", String.valueOf(ad.getAdType()));
        map.put("clicked", String.valueOf(ad.getState()));
        Tracker.onEvent(App.getContext(), action, label, map);
    }

    /**
     * Loads an AdMob banner into adView with the unit id from resources and relays its callbacks;
     * leaving the app through the banner counts as a click.
     */
    public void loadAdmobBannerAd(int unit, AdView adView, final SimpleAdListener listener) {
        // listener must not be null, because every callback below calls it directly. Banner_locker
        // takes the lock unit id, and any other unit gets the main one.
        int unitId = unit == AdConstants.AdUnit.Banner_locker.ordinal()
                ? R.string.ad_lock_ad_unit_id_banner : R.string.ad_main_ad_unit_id_banner;
        adView.setAdUnitId(App.getContext().getString(unitId));
        adView.setAdSize(AdSize.BANNER);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.i(TAG, "banner failed: " + errorCode);
                listener.onAdLoadFailed();
            }

            @Override
            public void onAdOpened() {
                listener.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                listener.onAdClicked();
            }

            @Override
            public void onAdClosed() {
                listener.onAdClosed();
            }
        });
        // The listener is told before the request is sent, as for native loads.
        listener.onAdStartLoad(true);
        adView.loadAd(new AdRequest.Builder().build());
    }

    private Ad getAd(int unit) {
        // Creates the record on first use, so the load callbacks always have one.
        Ad ad = mAdMap.get(unit);
        if (ad == null) {
            ad = new Ad(unit);
            mAdMap.put(unit, ad);
        }
        return ad;
    }

    private void sendLocalBroadcast(String action) {
        // Local broadcasts reach only receivers inside this app.
        LocalBroadcastManager.getInstance(App.getContext()).sendBroadcast(new Intent(action));
    }
}
