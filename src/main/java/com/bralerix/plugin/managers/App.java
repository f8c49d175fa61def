/*
 * Stores itself as the static context that other classes read through getContext, starts tracking,
 * and registers a lock screen provider with the locker library. Each view it inflates uses the
 * current lock screen style from PromotionFactory and unlocks the locker when its slide bar
 * triggers.
 */
package com.bralerix.plugin.managers;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.widgets.SlideBar;
import com.common.track.Tracker;

import net.valleto.lockerbase.LockConfig;

public class App extends Application {
    /** Set when a lock is expected to follow the lock interstitial. */
    public static boolean waitAdForLock;

    private static App sInstance;

    public static Context getContext() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getContext already works for the calls below and for anything they start.
        sInstance = this;
        Tracker.init(this);
        Tracker.errorInit(this);
        LockConfig.init(this, new LockConfig.LockerViewProvider() {
            @Override
            public View inflateView(Context context) {
                LockScreen lockScreen = (LockScreen) LockViewFactory.inflate(context,
                        LockViewFactory.ViewType.LOCK_SCREEN, PromotionFactory.getLockScreen(context));
                // Whether the lock screen shows ads follows the build's SHOW_AD flag.
                lockScreen.toLock(BuildConfig.SHOW_AD, new SlideBar.OnTriggerListener() {
                    @Override
                    public void onTrigger(int what) {
                        // The trigger value is ignored, so any trigger unlocks.
                        LockConfig.locker.unlock();
                    }
                });
                return lockScreen;
            }
        });
    }
}
