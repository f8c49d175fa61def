/*
 * Holds the locker hooks and the persisted locker switch. init stores the application context and
 * view provider and registers a screen-off receiver when the locker is enabled; setLockerEnabled
 * saves the switch and registers or unregisters that receiver. When the screen turns off, the
 * receiver calls whatever Locker is in locker, and the default one opens LockActivity. init must
 * run before lock, the preference getters or setLockerEnabled, because all of them use sContext.
 */
package net.valleto.lockerbase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.view.View;

/**
 * Locker settings and hooks: the app supplies the lock view; the default locker shows it in
 * LockActivity. While the locker is enabled, the screen turning off locks.
 */
public class LockConfig {

    public interface LockerViewProvider {
        View inflateView(Context context);
    }

    public interface Locker {
        void lock();

        void unlock();
    }

    public static LockerViewProvider lockerViewProvider;

    /**
     * Public and non-final, so the app can swap in its own Locker; the receiver looks locker up on
     * every broadcast, so a swap takes effect at once.
     */
    public static Locker locker = new Locker() {
        @Override
        public void lock() {
            // NEW_TASK is needed because sContext is an application context, not an Activity.
            Intent intent = new Intent(sContext, LockActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            sContext.startActivity(intent);
        }

        @Override
        public void unlock() {
            // Does nothing when no LockActivity instance is set.
            if (LockActivity.instance != null) {
                LockActivity.instance.finish();
            }
        }
    };

    private static Context sContext;
    private static boolean sReceiverRegistered;

    /**
     * Registered only on sContext, and only for ACTION_SCREEN_OFF.
     */
    private static final BroadcastReceiver sScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            locker.lock();
        }
    };

    public static void init(Context context, LockerViewProvider provider) {
        // The application context keeps the receiver and preferences alive beyond any single
        // Activity.
        sContext = context.getApplicationContext();
        lockerViewProvider = provider;
        // A new app context has no receiver registered on it yet.
        sReceiverRegistered = false;
        // A locker enabled in an earlier run is re-armed from the stored switch.
        updateScreenOffReceiver(isLockerEnabled());
    }

    private static SharedPreferences getPreferences() {
        return sContext.getSharedPreferences("lock_config", Context.MODE_PRIVATE);
    }

    public static boolean isLockerEnabled() {
        return getPreferences().getBoolean("locker_enabled", false);
    }

    public static void setLockerEnabled(boolean enabled) {
        // apply writes in the background, but the receiver change below happens immediately.
        getPreferences().edit().putBoolean("locker_enabled", enabled).apply();
        updateScreenOffReceiver(enabled);
    }

    /** Set by the HiLocker app flow; nothing in this app writes it. */
    public static boolean isHilockerSet() {
        return getPreferences().getBoolean("hilocker_set", false);
    }

    private static void updateScreenOffReceiver(boolean enabled) {
        // The flag stops a second registration, and unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so it guards that call
        // too.
        if (enabled && !sReceiverRegistered) {
            sContext.registerReceiver(sScreenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
            sReceiverRegistered = true;
        } else if (!enabled && sReceiverRegistered) {
            sContext.unregisterReceiver(sScreenOffReceiver);
            sReceiverRegistered = false;
        }
    }
}
