/*
 * Opens PromotionActivity and works its two pages: the wallpaper list, and the lock style list on
 * the second ViewPager page. Taps on list items start PromotionPreviewActivity, and preview()
 * builds that activity from the captured intent to see which view it shows. Without HiLocker,
 * style 0 is the one applied, and it first asks for the overlay permission. With HiLocker
 * installed and the permission granted, the tapped style is stored, and its preview's background
 * tap enables the locker and starts LockActivity. The helpers share the main looper and wait a
 * fixed time for animations and posted work before reading results.
 */
package com.bralerix.plugin.activities;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.bralerix.plugin.fragment.LockScreenPromotionFragment;
import com.bralerix.plugin.fragment.PromotionWallpaperFragment;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.bralerix.plugin.views.lock.PromotionAllView;
import com.bralerix.plugin.views.lock.PromotionHilockerView;
import com.bralerix.plugin.views.lock.PromotionLockView;
import com.ikeyboard.theme.PolygonCat.R;

import net.valleto.lockerbase.LockActivity;
import net.valleto.lockerbase.LockConfig;
import net.valleto.lockerbase.utils.PhoneUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** PromotionActivity's two lists and the previews their taps open. */
@RunWith(RobolectricTestRunner.class)
public class PromotionScreenTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private RecyclerView list(PromotionActivity activity, Class<? extends Fragment> page) {
        // Finds the page by fragment type among those the support manager holds; the page's root
        // view is its RecyclerView. It throws instead of returning null, so a missing page fails
        // at once and names the class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return (RecyclerView) f.getView();
            }
        }
        throw new AssertionError("no page " + page);
    }

    private PromotionActivity open() {
        PromotionActivity activity = Robolectric.buildActivity(PromotionActivity.class).setup().get();
        // 500 ms gives posted layout and animation work time to run before tests count list
        // children.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return activity;
    }

    /** Taps a lock style (its press animation runs first) and returns the preview it opens. */
    private Intent tapStyle(RecyclerView styles, int position) {
        // position indexes the attached child views, which matches the adapter position only while
        // the list has not scrolled.
        styles.getChildAt(position).performClick();
        // The press animation must end before the start can be read; without this idle,
        // getNextStartedActivity would find nothing yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(mApp).getNextStartedActivity();
    }

    private View preview(Intent intent) {
        PromotionPreviewActivity activity = Robolectric.buildActivity(PromotionPreviewActivity.class, intent).setup().get();
        // The content frame's first child is the view the preview inflated, such as
        // PromotionAllView for a wallpaper.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void wallpaperTapOpensWallpaperPreviewWithoutClose() {
        PromotionActivity activity = open();
        RecyclerView wallpapers = list(activity, PromotionWallpaperFragment.class);
        assertEquals(5, wallpapers.getChildCount());
        // Children 0 to 2 are the small tiles and 3 onward the large ones, so comparing 2 with 3
        // checks that boundary.
        assertTrue("three small tiles, then large ones",
                wallpapers.getChildAt(2).getWidth() < wallpapers.getChildAt(3).getWidth());

        wallpapers.getChildAt(3).performClick();
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(PromotionPreviewActivity.class.getName(), intent.getComponent().getClassName());
        // The default of true makes this fail if the extra is missing, not just if it is true.
        assertFalse(intent.getBooleanExtra("EXTRA_FOR_LOCKER", true));
        View view = preview(intent);
        assertTrue(view instanceof PromotionAllView);
        assertEquals(View.GONE, view.findViewById(R.id.btn_close).getVisibility());
    }

    @Test
    public void withoutHiLockerOnlyTheFirstStyleApplies() {
        PromotionActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        // Lets the page switch settle so the lock style list is laid out.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView styles = list(activity, LockScreenPromotionFragment.class);
        assertEquals(4, styles.getChildCount());
        View background = styles.getChildAt(0).findViewById(R.id.background);
        // With parent width P and display width D, the left edge must be (P − D) / 2; for example,
        // P = 1200 and D = 1080 give 60.
        assertEquals("the style's background stays centred at display size",
                (((View) background.getParent()).getWidth() - PhoneUtil.getDisplayWidth(mApp)) / 2,
                background.getLeft());

        // Without HiLocker, style 2 is locked, so its preview is the HiLocker promotion and not a
        // lock view.
        View hilocker = preview(tapStyle(styles, 2));
        assertTrue("a locked style opens the HiLocker promotion", hilocker instanceof PromotionHilockerView);

        // Style 0 applies without HiLocker. With no overlay permission it asks for one, and the
        // stored pattern stays 0.
        Intent asked = tapStyle(styles, 0);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertEquals(0, PromotionFactory.getLockPattern(mApp));
    }

    @Test
    public void withHiLockerTheChosenStyleIsStoredAndItsPreviewLocks() {
        // Installing a package named com.hilocker and granting overlays lets style 2 be chosen and
        // stored.
        PackageInfo hiLocker = new PackageInfo();
        hiLocker.packageName = "com.hilocker";
        shadowOf(mApp.getPackageManager()).installPackage(hiLocker);
        ShadowSettings.setCanDrawOverlays(true);
        PromotionActivity activity = open();
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        Intent intent = tapStyle(list(activity, LockScreenPromotionFragment.class), 2);
        assertEquals(2, PromotionFactory.getLockPattern(mApp));
        // The default of false makes this fail if the extra is missing.
        assertTrue(intent.getBooleanExtra("EXTRA_FOR_LOCKER", false));
        assertEquals(2, ((ViewInfo) intent.getParcelableExtra("EXTRA_INFO")).id);

        PromotionLockView view = (PromotionLockView) preview(intent);
        // Tapping the preview's background is what turns the locker on and starts LockActivity.
        view.findViewById(R.id.background).performClick();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(LockActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }
}
