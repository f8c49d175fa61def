/*
 * Robolectric tests that drive AdManager through ad unit ordinals. They cover loading and showing
 * an interstitial, closing it by click or Back, and the reload after use. They also cover a failed
 * load, which sends a local broadcast and calls the listener, and the main screen's banner failure
 * and floating native ad. mCalls records listener callbacks in the order they arrive, and setUp
 * calls TestEnv's reset before every test.
 */
package com.bralerix.plugin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.activities.BrandInterstitialAcitivity;
import com.bralerix.plugin.activities.FacebookInterstitialActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.managers.AdManager;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.PolygonCat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import static com.bralerix.plugin.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    /**
     * Callbacks are appended in order, so List.toString yields strings such as "[opened, closed]"
     * for the assertions.
     */
    private final List<String> mCalls = new ArrayList<>();
    private final SimpleAdListener mListener = new SimpleAdListener() {
        @Override
        public void onAdOpened() {
            mCalls.add("opened");
        }

        @Override
        public void onAdClosed() {
            mCalls.add("closed");
        }

        @Override
        public void onAdLoadFailed() {
            mCalls.add("failed");
        }
    };

    @Before
    public void setUp() {
        reset();
    }

    @Test
    public void activationInterstitialShownClickedAndClosed() {
        // The load passes no listener. The idle for NativeAd.LOAD_DELAY_MS lets the load finish
        // before showAd is called.
        AdManager.getInstance().loadAd(AdUnit.Ins_active.ordinal(), null);
        idle(NativeAd.LOAD_DELAY_MS);
        // A successful showAd starts FacebookInterstitialActivity and passes the unit ordinal in
        // the "facebook" extra.
        assertTrue(AdManager.getInstance().showAd(AdUnit.Ins_active.ordinal(), mListener));
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(FacebookInterstitialActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(AdUnit.Ins_active.ordinal(), shown.getIntExtra("facebook", -1));
        // Robolectric only records the started intent, so the ad screen is built here from that
        // intent.
        FacebookInterstitialActivity ad = Robolectric.buildActivity(FacebookInterstitialActivity.class,
                shown).setup().get();

        // One click on the call-to-action finishes the screen, fires opened and then closed, and
        // makes the unit's mAdMap entry report true from getState.
        ad.findViewById(R.id.nativeAdCallToAction).performClick();
        assertTrue(ad.isFinishing());
        assertEquals("[opened, closed]", mCalls.toString());
        assertTrue("marked clicked", AdManager.mAdMap.get(AdUnit.Ins_active.ordinal()).getState());
        // Tracker logs the click and the package name it adds to the event's fields
        assertTrue(trackerLogged("adIns/click"));
        // trackerLogged matches substrings, so this passes for any tracker message that contains
        // the key and value pair.
        assertTrue(trackerLogged("key: pkgName value:" + app().getPackageName()));
        // the used ad is gone and the unit loads again
        assertNull(AdManager.getInstance().getFbAd(AdUnit.Ins_active.ordinal()));
        idle(NativeAd.LOAD_DELAY_MS);
        assertTrue(AdManager.getInstance().getFbAd(AdUnit.Ins_active.ordinal()).isAdLoaded());
    }

    @Test
    public void showAdBranches() {
        int splash = AdUnit.Ins_splash.ordinal();
        // nothing loaded: false, and one is loaded for next time
        assertFalse(AdManager.getInstance().showAd(splash, mListener));
        assertNull(shadowOf(app()).getNextStartedActivity());
        // This wait lets the load started by the failed showAd finish, so the later showAd finds
        // an ad.
        idle(NativeAd.LOAD_DELAY_MS);
        // right after the locker promotion: the splash ad is skipped once
        AdManager.isShowAd = true;
        assertFalse(AdManager.getInstance().showAd(splash, mListener));
        assertFalse(AdManager.isShowAd);
        // the splash unit shows in the brand screen: Back closes it, once
        assertTrue(AdManager.getInstance().showAd(splash, mListener));
        Intent shown = shadowOf(app()).getNextStartedActivity();
        assertEquals(BrandInterstitialAcitivity.class.getName(), shown.getComponent().getClassName());
        BrandInterstitialAcitivity brand = Robolectric.buildActivity(BrandInterstitialAcitivity.class,
                shown).setup().get();
        // Back on the brand screen gives the same opened and closed pair as a click on the
        // Facebook screen.
        brand.onBackPressed();
        assertTrue(brand.isFinishing());
        assertEquals("[opened, closed]", mCalls.toString());
        // a screen started with no loaded ad closes itself
        Intent empty = new Intent(app(), FacebookInterstitialActivity.class)
                .putExtra("facebook", AdUnit.Ins_locker.ordinal());
        // Ins_locker has not been loaded in this test, so the screen finishes during setup.
        assertTrue(Robolectric.buildActivity(FacebookInterstitialActivity.class, empty).setup().get()
                .isFinishing());
        // offline the load fails and says so
        final List<String> actions = new ArrayList<>();
        // The failure is sent through LocalBroadcastManager, so a receiver registered with the
        // application context would not get it.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                actions.add(intent.getAction());
            }
        }, new IntentFilter("ad_failed_to_load"));
        offline();
        AdManager.getInstance().loadAd(AdUnit.Ins_locker.ordinal(), mListener);
        idle(NativeAd.LOAD_DELAY_MS);
        assertTrue(actions.contains("ad_failed_to_load"));
        assertTrue(mCalls.contains("failed"));
        // The failed load leaves no ad for the unit, so showAd returns false even without a
        // listener.
        assertFalse(AdManager.getInstance().showAd(AdUnit.Ins_locker.ordinal(), null));
    }

    @Test
    public void bannerFailureShowsPreviewAndFloatingAdComesAndGoes() {
        installKeyboard();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle(100);
        // The banner AdView is expected as the first child of ad_container.
        AdView banner = (AdView) ((ViewGroup) main.findViewById(R.id.ad_container)).getChildAt(0);
        assertEquals(app().getString(R.string.ad_main_ad_unit_id_banner), banner.getAdUnitId());
        // Error code 2 is fed to the banner's own listener. The expected result is that
        // keyboard_show becomes visible and icon_ad becomes GONE.
        banner.getAdListener().onAdFailedToLoad(2);
        assertEquals(View.VISIBLE, main.findViewById(R.id.keyboard_show).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.icon_ad).getVisibility());

        // After the load delay, the floating native ad is the single child of floating_ad_frame.
        idle(NativeAd.LOAD_DELAY_MS);
        ViewGroup frame = (ViewGroup) main.findViewById(R.id.floating_ad_frame);
        assertEquals(1, frame.getChildCount());
        frame.getChildAt(0).performClick();
        assertTrue("marked clicked", AdManager.mAdMap.get(AdUnit.Native_float.ordinal()).getState());
        // Taking the activity through pause, stop and destroy removes the floating ad view from
        // the frame.
        controller.pause().stop().destroy();
        assertEquals(0, frame.getChildCount());
    }

    /**
     * Scans every log item under the "tracker" tag. It returns true on the first message
     * containing part and false when none does.
     */
    private static boolean trackerLogged(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tracker")) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }
}
