package com.bralerix.plugin.utils;

import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;

import net.valleto.lockerbase.LockConfig;

/**
 * The interstitial of the locker promotion; when it closes while a lock is expected, it locks.
 */
public class LockScreenInterstitial {
    public static final LockScreenInterstitial instance = new LockScreenInterstitial();

    /** Answers whether the ad was shown. */
    public boolean show() {
        // Each call registers a fresh listener for this one showing.
        return AdManager.getInstance().showAd(AdConstants.AdUnit.Ins_locker.ordinal(),
                new SimpleAdListener() {
                    @Override
                    public void onAdClosed() {
                        // The flag is cleared before locking, so one expected lock locks once. A
                        // close without the flag does nothing.
                        if (App.waitAdForLock) {
                            App.waitAdForLock = false;
                            LockConfig.locker.lock();
                        }
                    }
                });
    }
}
