package com.bralerix.plugin.views.widgets;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bralerix.plugin.fragment.factory.LockViewFactory;
import com.bralerix.plugin.fragment.factory.PromotionFactory;
import com.bralerix.plugin.views.lock.LockScreen;
import com.ikeyboard.theme.PolygonCat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The lock screen's slide bar: far or fast enough unlocks, anything else snaps back. */
@RunWith(RobolectricTestRunner.class)
public class SlideRulesTest {

    /** Drags the bar dx pixels to the right in the given time, then lifts the finger. */
    public static void drag(View bar, float dx, long millis) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] steps = {0f, 0.5f, 1f, 1f};
        for (int i = 0; i < actions.length; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + (long) (millis * steps[i]), actions[i], 10 + dx * steps[i], 20, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    private final int[] mTriggers = new int[1];

    private View bar(int[] triggers) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LockScreen screen = (LockScreen) LockViewFactory.inflate(activity, LockViewFactory.ViewType.LOCK_SCREEN,
                PromotionFactory.getLockScreen(activity));
        final int[] count = triggers;
        screen.toPreview(new SlideBar.OnTriggerListener() {
            @Override
            public void onTrigger(int what) {
                count[0]++;
            }
        });
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        return screen.findViewById(R.id.slide_bar);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void farOrFastUnlocksElseSnapsBack() {
        int startX = RuntimeEnvironment.getApplication().getResources().getDimensionPixelSize(R.dimen.gradient_view_margin_left);

        // Distance: the layout sets 320 px, so reaching 310 px slowly is not enough (the 300 px default would be).
        View bar = bar(mTriggers);
        View text = bar.findViewById(R.id.gradientView);
        drag(bar, 310 - startX, 3000);
        settle();
        assertEquals(0, mTriggers[0]);
        assertEquals("a short slow slide snaps back", startX, text.getX(), 0.5f);

        // Reaching 320 px slowly unlocks once the unlock animation ends.
        drag(bar, 320 - startX, 3000);
        assertEquals(0, mTriggers[0]);
        settle();
        assertEquals(1, mTriggers[0]);

        // Velocity: a short but quick fling unlocks.
        bar = bar(mTriggers);
        drag(bar, 80, 20);
        settle();
        assertEquals(2, mTriggers[0]);
    }
}
