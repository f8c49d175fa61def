package com.bralerix.plugin;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.bralerix.plugin.managers.AdManager;
import com.zalrara.thememodule.configs.ImeVersionConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Shared set-up for the splash, ad and notification tests. */
final class TestEnv {
    /**
     * Tests use this single application, so package, settings and network state set here are seen
     * by the code under test.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Installs the iKey keyboard and makes it the active input method. */
    static void installKeyboard() {
        PackageInfo keyboard = new PackageInfo();
        keyboard.packageName = ImeVersionConfig.IKEY_PKG_NAME;
        keyboard.versionCode = 100;
        keyboard.applicationInfo = new ApplicationInfo();
        keyboard.applicationInfo.packageName = keyboard.packageName;
        shadowOf(app().getPackageManager()).installPackage(keyboard);
        // The setting holds a flattened component, so the leading dot makes the class name
        // relative to the keyboard's package.
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                keyboard.packageName + "/.LatinIME");
    }

    /** Per-test reset: online, no ads loaded, steady clock. */
    static void reset() {
        // Endless animations (the splash emoji, the install finger) make Robolectric run frames
        // and move the clock seconds ahead inside one idle; a 0 animator scale ends them, and a
        // 1 ms frame delay keeps the handler timers close to their real timing.
        ValueAnimator.setDurationScale(0);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
        // Ad state is static and outlives a test, so it is cleared here.
        AdManager.mAdMap.clear();
        AdManager.isShowAd = false;
        // the network state outlives a test, so each test starts online
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    /**
     * A null active network means no connection at all, not a disconnected one.
     */
    static void offline() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Runs every main-looper task due within ms and moves the clock forward by that amount.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The next started activity's class name, or null; earlier ones are skipped when asked. */
    static String nextStarted() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        // An intent with no component, such as a settings action, also gives null and reads the
        // same as nothing started.
        return intent == null || intent.getComponent() == null ? null
                : intent.getComponent().getClassName();
    }

    /**
     * Empties the start queue so a later nextStarted() sees only new starts. The empty loop body
     * is enough, since each call removes one entry.
     */
    static void drainStarted() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
    }
}
