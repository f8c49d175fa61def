package com.bralerix.plugin.ad;

import com.facebook.ads.NativeAd;

/**
 * The record of one ad unit: its loaded native ad, the listener of the current show, the network
 * that served it and whether it was clicked.
 */
public class Ad {
    /**
     * An AdUnit ordinal; AdManager keys its records by it.
     */
    private final int mUnit;
    private NativeAd mNativeAd;
    /**
     * Set for the current show only, and cleared when that show closes.
     */
    private SimpleAdListener mAdListener;
    private String mAdType;
    /**
     * Reset to false on each load and on each show, and set to true on a click.
     */
    private boolean mState;

    public Ad(int unit) {
        mUnit = unit;
    }

    public int getUnit() {
        return mUnit;
    }

    public NativeAd getNativeAd() {
        return mNativeAd;
    }

    public void setNativeAd(NativeAd nativeAd) {
        mNativeAd = nativeAd;
    }

    public SimpleAdListener getAdListener() {
        return mAdListener;
    }

    public void setAdListener(SimpleAdListener adListener) {
        mAdListener = adListener;
    }

    public String getAdType() {
        return mAdType;
    }

    public void setAdType(String adType) {
        mAdType = adType;
    }

    /** True once the ad was clicked. */
    public boolean getState() {
        return mState;
    }

    public void setState(boolean clicked) {
        mState = clicked;
    }
}
