/*
 * Drives WallpaperPromotionActivity, whose page sets the theme's wallpaper, turns on the lock
 * screen, finds more wallpapers and has a back button. The Wallpapers shadow replaces
 * WallpaperManager for every test here: it hands out one shared instance, reports a 1080x1920
 * desired size, and keeps a copy of the last bitmap set so a test can see that setting happened.
 * The lock-screen tests run the overlay permission round trip through ShadowSettings and
 * pause/resume, then check that the locker is on and which activity started. The more-wallpapers
 * test presses the same button twice, first with the wallpaper app missing and then with it
 * installed with a launcher activity.
 */
package com.bralerix.plugin.fragment;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.bralerix.plugin.activities.LockerSetActivity;
import com.bralerix.plugin.activities.WallpaperPromotionActivity;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.fragment.item.ViewInfo;
import com.ikeyboard.theme.PolygonCat.R;

import net.valleto.lockerbase.LockActivity;
import net.valleto.lockerbase.LockConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wallpaper page (MainWallpaperFragment in WallpaperPromotionActivity) and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WallpaperPageTest.Wallpapers.class)
public class WallpaperPageTest {
    /**
     * The system's wallpaper service for a 1080x1920 screen. Robolectric 4.18.1's own
     * WallpaperManager shadow cannot load on SDK 35 (it names an SDK 36 class).
     */
    @Implements(WallpaperManager.class)
    public static class Wallpapers {
        /**
         * Created on the first getInstance call and reused while it is set, so callers share one
         * manager.
         */
        static WallpaperManager sInstance;
        /**
         * The last bitmap given to setBitmap; it stays null until a wallpaper is set.
         */
        static Bitmap sWallpaper;

        @Implementation
        protected static WallpaperManager getInstance(Context context) {
            if (sInstance == null) {
                sInstance = Shadow.newInstanceOf(WallpaperManager.class);
            }
            return sInstance;
        }

        @Implementation
        protected int getDesiredMinimumWidth() {
            return 1080;
        }

        @Implementation
        protected int getDesiredMinimumHeight() {
            return 1920;
        }

        /**
         * Does nothing, so a size request from the page has no effect.
         */
        @Implementation
        protected void suggestDesiredDimensions(int width, int height) {
        }

        @Implementation
        protected void setBitmap(Bitmap bitmap) {
            // The copy is independent of the caller's bitmap, so it stays readable even if that
            // bitmap is changed or recycled afterwards.
            sWallpaper = bitmap.copy(Bitmap.Config.ARGB_8888, false);
        }
    }

    private final Application mApp = RuntimeEnvironment.getApplication();

    private ActivityController<WallpaperPromotionActivity> open() {
        ActivityController<WallpaperPromotionActivity> c = Robolectric.buildActivity(WallpaperPromotionActivity.class).setup();
        // Runs the work posted while the page attaches, so its buttons are ready to click.
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void setWallpaperShowsProgressThenSuccessAndTapDismisses() {
        WallpaperPromotionActivity activity = open().get();
        // The overlay and its progress view show as soon as the button is tapped.
        activity.findViewById(R.id.wallpaper).performClick();
        View overlay = activity.findViewById(R.id.wallpaper_overlay);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wallpaper_setting_process).getVisibility());

        // After 600 ms the success text is shown and a bitmap has reached setBitmap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        TextView text = (TextView) activity.findViewById(R.id.wallpaper_setting_txt);
        assertEquals(mApp.getString(R.string.promotion_wallpaper_set_succ), text.getText().toString());
        assertNotNull("the theme's wallpaper is now set", Wallpapers.sWallpaper);

        // A tap on the overlay hides it again.
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
    }

    @Test
    public void afterOpeningHiLockerSetWallpaperShowsItsText() {
        // The hilocker_set flag in lock_config and an installed com.hilocker mimic a user who has
        // already set up HiLocker.
        mApp.getSharedPreferences("lock_config", Context.MODE_PRIVATE).edit().putBoolean("hilocker_set", true).apply();
        PackageInfo hiLocker = new PackageInfo();
        hiLocker.packageName = "com.hilocker";
        shadowOf(mApp.getPackageManager()).installPackage(hiLocker);
        ActivityController<WallpaperPromotionActivity> c = open();
        c.get().findViewById(R.id.hilocker).performClick();
        // Mimics the return from HiLocker, after which the wallpaper tap must show its text view.
        c.pause().resume();
        c.get().findViewById(R.id.wallpaper).performClick();
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.wallpaper_setting_txt).getVisibility());
    }

    @Test
    public void lockScreenWithoutPermissionAsksThenLocksOnReturn() {
        // Without overlay permission, the lock tap only asks for it and leaves the locker off.
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<WallpaperPromotionActivity> c = open();
        c.get().findViewById(R.id.hilocker).performClick();
        Intent asked = shadowOf(mApp).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertFalse(LockConfig.isLockerEnabled());

        ShadowSettings.setCanDrawOverlays(true);
        // Mimics the return with the permission now granted.
        c.pause().resume();
        assertTrue(LockConfig.isLockerEnabled());
        assertEquals(LockActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockScreenWithPermissionOpensLockerSetWithTheStyle() {
        ShadowSettings.setCanDrawOverlays(true);
        // The stored style 3 travels to LockerSetActivity as EXTRA_INFO, so the style read back
        // has id 3.
        PromotionFactory.setLockPattern(mApp, 3);
        WallpaperPromotionActivity activity = open().get();
        activity.findViewById(R.id.hilocker).performClick();

        assertTrue(LockConfig.isLockerEnabled());
        Intent set = shadowOf(mApp).getNextStartedActivity();
        assertEquals(LockerSetActivity.class.getName(), set.getComponent().getClassName());
        ViewInfo style = set.getParcelableExtra("EXTRA_INFO");
        assertEquals(3, style.id);
    }

    @Test
    public void moreWallpapersOpensTheStorePageElseTheInstalledApp() {
        String pkg = "com.zalrara.wallpaper";
        WallpaperPromotionActivity activity = open().get();
        activity.findViewById(R.id.wallpaper_more).performClick();
        // With the app missing, the button opens a store link whose data has id=<package>.
        assertTrue(shadowOf(mApp).getNextStartedActivity().getDataString().contains("id=" + pkg));

        PackageInfo app = new PackageInfo();
        app.packageName = pkg;
        shadowOf(mApp.getPackageManager()).installPackage(app);
        // A launcher ResolveInfo for the package answers the MAIN/LAUNCHER query. The screen is
        // then opened again and the same button starts the installed app.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        shadowOf(mApp.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), launcher);
        activity = open().get();
        activity.findViewById(R.id.wallpaper_more).performClick();
        assertEquals(pkg, shadowOf(mApp).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void backButtonClosesTheScreen() {
        WallpaperPromotionActivity activity = open().get();
        activity.findViewById(R.id.btn_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
