package com.bralerix.plugin.ad;

/**
 * Ad callbacks with empty defaults, so callers override only the ones they need.
 */
public class SimpleAdListener {

    /**
     * Called before a load starts; AdManager always passes true.
     */
    public void onAdStartLoad(boolean start) {
    }

    public void onAdLoaded() {
    }

    public void onAdLoadFailed() {
    }

    public void onAdOpened() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }
}
