package net.valleto.lockerbase;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.bralerix.plugin.activities.PromotionActivity;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.LockScreen;
import com.bralerix.plugin.views.widgets.SlideRulesTest;
import com.google.android.gms.ads.AdView;
import com.ikeyboard.theme.PolygonCat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The locker in the app: screen off locks while enabled, the lock screen's unlock paths and turn-off dialog. */
@RunWith(RobolectricTestRunner.class)
public class LockerTest {
    private final Application mApp = RuntimeEnvironment.getApplication();

    private List<View> overlays() {
        WindowManager wm = (WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }

    /** Turns the screen off and, if that started LockActivity, shows it and returns its lock screen. */
    private LockScreen screenOff() {
        mApp.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(mApp).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        assertEquals(LockActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(LockActivity.class, next).setup();
        mApp.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 76));
        shadowOf(Looper.getMainLooper()).idle();
        for (View v : overlays()) {
            if (v instanceof LockScreen) {
                return (LockScreen) v;
            }
        }
        return null;
    }

    @Test
    public void screenOffLocksOnlyWhileEnabledAndSlideUnlocks() {
        assertNull("disabled: the screen turning off does not lock", screenOff());

        LockConfig.setLockerEnabled(true);
        LockScreen lock = screenOff();
        assertNotNull(lock);
        assertSame("locking again keeps the shown lock screen", lock, screenOff());
        AdView banner = ReflectionHelpers.getField(ReflectionHelpers.getField(lock, "bannerProvider"), "view");
        banner.getAdListener().onAdLoaded();
        assertSame(lock.findViewById(R.id.ads_container), banner.getParent());
        assertEquals("76%", ((TextView) lock.findViewById(R.id.battery)).getText().toString());
        assertNotNull(lock.findViewById(R.id.clock_time));
        assertEquals(View.VISIBLE, lock.findViewById(R.id.wallpapers).getVisibility());
        assertNotNull(lock.findViewById(R.id.setting));

        SlideRulesTest.drag(lock.findViewById(R.id.slide_bar), 400, 3000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("the overlay is removed", overlays().contains(lock));
        assertNull("the banner is released", banner.getParent());
        assertNull(LockActivity.instance);
    }

    @Test
    public void turnOffDialogCancelKeepsConfirmTurnsOff() {
        LockConfig.setLockerEnabled(true);
        PromotionFactory.setWallpaper(mApp, "http://localhost/bg.jpg");
        LockScreen lock = screenOff();

        lock.findViewById(R.id.setting).performClick();
        lock.findViewById(R.id.setting_lock).performClick();
        lock.findViewById(R.id.btn_negative).performClick();
        assertNull("cancel closes the dialog", lock.findViewById(R.id.dialog_root));
        lock.findViewById(R.id.setting).performClick();
        lock.findViewById(R.id.setting_lock).performClick();
        lock.findViewById(R.id.dialog_root).performClick();
        assertNull("a tap outside closes it", lock.findViewById(R.id.dialog_root));
        assertTrue(LockConfig.isLockerEnabled());

        lock.findViewById(R.id.setting).performClick();
        lock.findViewById(R.id.setting_lock).performClick();
        lock.findViewById(R.id.btn_positive).performClick();
        assertFalse(LockConfig.isLockerEnabled());
        assertEquals("", PromotionFactory.getWallpaper(mApp));
        assertFalse("confirming unlocks", overlays().contains(lock));
        assertNull(screenOff());
    }

    @Test
    public void promotionIconOpensPromotionsAndUnlocks() {
        LockConfig.setLockerEnabled(true);
        LockScreen lock = screenOff();
        lock.findViewById(R.id.wallpapers).performClick();
        assertEquals(PromotionActivity.class.getName(),
                shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
        assertFalse(overlays().contains(lock));
    }
}
