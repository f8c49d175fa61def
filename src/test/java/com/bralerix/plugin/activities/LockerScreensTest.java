/*
 * Exercises two locker screens. The first test opens LockerSetActivity with the third shared
 * locker style as EXTRA_INFO. It then checks the preview layout, the HiLocker guide link, and that
 * a slow drag of the slide bar finishes the screen with a slide-out-right exit. The other two
 * tests drive LockerAdActivity through the overlay-permission round trip: a tap sends the user to
 * the system settings action, and a pause/resume mimics coming back. After that the locker is
 * enabled and LockActivity starts, either at once or when a loaded lock interstitial closes. Both
 * ad tests clear AdManager's static map first.
 */
package com.bralerix.plugin.activities;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bralerix.plugin.ad.AdConstants.AdUnit;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.managers.App;
import com.bralerix.plugin.views.widgets.SlideRulesTest;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.PolygonCat.R;

import net.valleto.lockerbase.LockActivity;
import net.valleto.lockerbase.LockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** LockerSetActivity's preview and LockerAdActivity's return from the overlay permission screen. */
@RunWith(RobolectricTestRunner.class)
public class LockerScreensTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    @Test
    public void lockerSetShowsChosenStyleAndSlideCloses() {
        Intent intent = new Intent(mApp, LockerSetActivity.class)
                .putExtra("EXTRA_INFO", PromotionFactory.getLockers().get(2));
        LockerSetActivity activity = Robolectric.buildActivity(LockerSetActivity.class, intent).setup().get();
        View preview = ((FrameLayout) activity.findViewById(R.id.locker)).getChildAt(0);
        assertNotNull("style 2 has the bound lines", preview.findViewById(R.id.clock_bound_top_line));
        assertEquals(View.GONE, preview.findViewById(R.id.wallpapers).getVisibility());
        assertEquals(mApp.getString(R.string.download_hi_locker),
                ((TextView) activity.findViewById(R.id.promotion_locker_guide_txt)).getText().toString());

        activity.findViewById(R.id.hilocker_guide_flow).performClick();
        // The guide flow opens an intent whose data names the com.hilocker package.
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().contains("com.hilocker"));

        // 400 px over 3000 ms is a slow drag, so any unlock here comes from distance, not speed.
        // The 500 ms idle lets the unlock animation end before finishing is checked.
        SlideRulesTest.drag(preview.findViewById(R.id.slide_bar), 400, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_out_right, shadowOf(activity).getPendingTransitionExitAnimationResourceId());
    }

    @Test
    public void lockerAdAsksForOverlayThenLocksOnReturn() {
        // ads loaded by earlier tests stay in the static map
        AdManager.mAdMap.clear();
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        // The background tap is what asks for the overlay permission, by starting the settings
        // action.
        controller.get().findViewById(R.id.background).performClick();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(mApp).getNextStartedActivity().getAction());

        // pause().resume() mimics the return from settings. The permission is still missing, so a
        // failure toast shows and the locker stays off.
        controller.pause().resume();
        assertEquals(mApp.getString(R.string.locker_grant_permission_fail), ShadowToast.getTextOfLatestToast());
        assertFalse(LockConfig.isLockerEnabled());

        // After granting the permission and returning again, the locker is enabled. The ad map was
        // emptied above, so nothing is awaited and LockActivity starts right away.
        ShadowSettings.setCanDrawOverlays(true);
        controller.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertFalse("no ad is awaited, so none locks later", App.waitAdForLock);
        assertEquals("no interstitial is loaded yet, so it locks at once", LockActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void lockerAdShowsTheLoadedLockInterstitialThenLocksWhenItCloses() {
        AdManager.mAdMap.clear();
        // set by the main screen's Back that opened this promotion
        AdManager.isShowAd = true;
        // Loading Ins_locker by its ordinal puts a lock interstitial in the map. The idle of
        // NativeAd.LOAD_DELAY_MS below lets that load complete before the resume looks for it.
        AdManager.getInstance().loadAd(AdUnit.Ins_locker.ordinal(), null);
        // The permission is granted before the screen opens, so the resume after the load finds it
        // already in place.
        ShadowSettings.setCanDrawOverlays(true);
        ActivityController<LockerAdActivity> controller = Robolectric.buildActivity(LockerAdActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(NativeAd.LOAD_DELAY_MS));
        controller.pause().resume();
        // The started intent carries the ad unit's ordinal under the "facebook" extra. The same
        // intent is handed to FacebookInterstitialActivity below.
        Intent ad = shadowOf(mApp).getNextStartedActivity();
        assertEquals(AdUnit.Ins_locker.ordinal(), ad.getIntExtra("facebook", -1));
        assertTrue("the main screen's splash ad is still skipped", AdManager.isShowAd);

        // Building the interstitial from that intent and finishing it mimics the user closing the
        // ad. Only then must LockActivity start and waitAdForLock be cleared.
        Robolectric.buildActivity(FacebookInterstitialActivity.class, ad).setup().get().finish();
        assertEquals(LockActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertFalse(App.waitAdForLock);
    }
}
