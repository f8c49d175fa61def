/*
 * Drives CheckOutActivity and checks the two ways it closes. One is its root layout growing back
 * to full screen height after having been shrunk. The other is a tap on the wallpaper promotion
 * button, which also starts WallpaperPromotionActivity. Each test builds its own activity, so
 * nothing carries over between them.
 */
package com.bralerix.plugin.activities;

import android.os.Looper;
import android.view.View;

import com.ikeyboard.theme.PolygonCat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckOutTest {

    /** The root shrinks while the keyboard is up (adjustResize) and grows back when it hides. */
    @Test
    public void closesWhenTheKeyboardGoesDown() {
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // Lets the work posted during setup run before the view sizes are set by hand.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.findViewById(R.id.root_layout);
        int screen = activity.getResources().getDisplayMetrics().heightPixels;

        // A root laid out at half the display height mimics adjustResize with the keyboard shown;
        // for example, a 1920 px screen gives a 960 px root. dispatchOnGlobalLayout then calls the
        // listeners directly, because no real layout pass happens here.
        root.layout(0, 0, root.getWidth(), screen / 2);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertFalse("keyboard up: the screen stays", activity.isFinishing());

        // Restoring the full display height mimics the keyboard hiding.
        root.layout(0, 0, root.getWidth(), screen);
        root.getViewTreeObserver().dispatchOnGlobalLayout();
        assertTrue("keyboard down: the screen closes", activity.isFinishing());
    }

    @Test
    public void wallpaperButtonOpensWallpaperPromotion() {
        CheckOutActivity activity = Robolectric.buildActivity(CheckOutActivity.class).setup().get();
        // One click must both start the promotion screen and finish this one.
        activity.findViewById(R.id.promotion_wallpaper).performClick();
        assertEquals(WallpaperPromotionActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
