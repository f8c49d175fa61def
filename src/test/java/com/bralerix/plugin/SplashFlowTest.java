/*
 * Tests the flow from the splash screen to the main screen. It covers the home key ending the
 * splash, push extras reaching main as SmartCross, and the timed progress with and without
 * network. It also covers the install screen when no keyboard is present and the Back and
 * promotion rules on the main screen. Every activity is built through start, which records its
 * controller so tearDown can destroy it.
 */
package com.bralerix.plugin;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralerix.plugin.activities.LockerAdActivity;
import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.fragment.SplashFragment;
import com.bralerix.plugin.fragment.SplashInstallFragment;
import com.bralerix.plugin.managers.AdManager;
import com.bralerix.plugin.views.SplashInstallView;
import com.bralerix.plugin.views.widgets.SlideRulesTest;
import com.facebook.ads.NativeAd;
import com.ikeyboard.theme.PolygonCat.R;

import net.valleto.lockerbase.LockConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.bralerix.plugin.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashFlowTest {

    /**
     * Every controller built by start is kept here so tearDown can destroy each of them.
     */
    private final List<ActivityController<?>> mControllers = new ArrayList<>();

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        // unregisters the splash's local receivers, which outlive the test otherwise
        for (ActivityController<?> c : mControllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> ActivityController<T> start(Class<T> type) {
        return start(type, null);
    }

    private <T extends android.app.Activity> ActivityController<T> start(Class<T> type, Intent i) {
        // setup() takes the activity through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, i).setup();
        mControllers.add(c);
        return c;
    }

    @Test
    public void homePressEndsTheSplashWithoutOpeningMain() {
        installKeyboard();
        SplashActivity splash = start(SplashActivity.class).get();
        // ACTION_CLOSE_SYSTEM_DIALOGS is the broadcast a home key press sends. Within 8000 ms the
        // splash finishes and starts nothing.
        app().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        idle(8000);
        assertTrue(splash.isFinishing());
        assertNull(nextStarted());
    }

    @Test
    public void splashPassesSmartCrossOnAndMainSkipsItsAdOnce() {
        installKeyboard();
        // A push launch with a JSON title and showAlert. The intent the splash starts for main
        // carries openType rewritten to "SmartCross".
        Intent launch = new Intent(app(), SplashActivity.class).putExtra("openType", "push")
                .putExtra("data", "{\"title\":\"Cool App\"}").putExtra("showAlert", true);
        start(SplashActivity.class, launch);
        idle(NativeAd.LOAD_DELAY_MS);
        Intent main = shadowOf(app()).getNextStartedActivity();
        assertEquals("SmartCross", main.getStringExtra("openType"));
        start(MainActivity.class, main);
        // Main shows the push title from the data extra as a toast.
        assertEquals("Cool App", ShadowToast.getTextOfLatestToast());
        // The splash ad loaded during the delay is not started by main this one time.
        assertNull("the loaded splash ad is skipped once", nextStarted());
    }

    @Test
    public void onlineSplashWithoutAdCountsTo100AndOpensMainAfter7s() {
        installKeyboard();
        SplashActivity splash = start(SplashActivity.class).get();
        // Going offline after the splash starts makes its ad request fail, so only the timer moves
        // it on.
        offline(); // the ad request then fails, so the timer decides
        List<String> statuses = new ArrayList<>();
        statuses.add(text(splash, R.id.tv_status));
        // Keeps the first loading drawable so the check can show that the image changed.
        Object frame = ((android.widget.ImageView) splash.findViewById(R.id.iv_loading)).getDrawable();
        // Samples the status text every 70 ms for 6.9 s and records each change. The run must show
        // exactly three texts, in order.
        long end = SystemClock.uptimeMillis() + 6900;
        while (SystemClock.uptimeMillis() < end) {
            idle(70);
            String status = text(splash, R.id.tv_status);
            if (!status.equals(statuses.get(statuses.size() - 1))) {
                statuses.add(status);
            }
        }
        assertNotSame(frame, ((android.widget.ImageView) splash.findViewById(R.id.iv_loading)).getDrawable());
        // peekNextStartedActivity does not consume the intent. Main must appear between 6.9 s and
        // 7.1 s, and the progress must read 100% after 300 ms more.
        assertNull("no early start", shadowOf(app()).peekNextStartedActivity());
        idle(200);
        assertEquals(MainActivity.class.getName(), nextStarted());
        idle(300);
        assertEquals(Arrays.asList(app().getString(R.string.check_progress_1),
                app().getString(R.string.check_progress_2), app().getString(R.string.check_progress_3)),
                statuses);
        assertEquals("100%", text(splash, R.id.tv_progress));
    }

    @Test
    public void offlineSplashToastsAndOpensMainAfter3s() {
        installKeyboard();
        offline();
        SplashActivity splash = start(SplashActivity.class).get();
        assertEquals(app().getString(R.string.out_of_network), ShadowToast.getTextOfLatestToast());
        // Offline, nothing starts by 2.9 s and main starts by 3.05 s.
        idle(2900);
        assertNull(nextStarted());
        idle(150);
        assertEquals(MainActivity.class.getName(), nextStarted());
        idle(300);
        assertEquals("100%", text(splash, R.id.tv_progress));
    }

    @Test
    public void installScreenOpensStoreAndMovesOnOnceInstalled() {
        // installKeyboard is not called here, so the splash shows SplashInstallFragment first.
        ActivityController<SplashActivity> controller = start(SplashActivity.class);
        assertTrue(current(controller.get()) instanceof SplashInstallFragment);
        // The install button's parent is the SplashInstallView, whose getViewH scales the expected
        // sizes.
        SplashInstallView view = (SplashInstallView) controller.get().findViewById(R.id.install).getParent();
        idle(100);
        assertEquals("the welcome text takes its scaled margin", view.getViewH(72),
                ((ViewGroup.MarginLayoutParams) view.findViewById(R.id.welcome).getLayoutParams()).bottomMargin);
        View finger = view.findViewById(R.id.finger);
        // The finger's X must equal its left edge minus getViewH(8), within 1 px, so the pulse is
        // offset from its layout position.
        assertEquals("the finger pulses where its new margins place it", finger.getLeft() - view.getViewH(8),
                finger.getX(), 1);
        controller.get().findViewById(R.id.install).performClick();
        Intent store = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString()
                .endsWith("details?id=com.emoji.ikeyboard&referrer=splash"));
        installKeyboard();
        // After the keyboard is installed, pausing and resuming makes the splash swap to
        // SplashFragment.
        controller.pause().resume();
        idle(0);
        assertTrue(current(controller.get()) instanceof SplashFragment);
    }

    @Test
    public void backRulesOnMainScreen() {
        installKeyboard();
        ActivityController<MainActivity> controller = start(MainActivity.class);
        MainActivity main = controller.get();
        idle(100);
        // Dragging hilocker by (0, 100) moves the pager to page 1 and logs promotion_locker_icon
        // exactly once.
        SlideRulesTest.drag(main.findViewById(R.id.hilocker), 0, 100);
        assertEquals(1, pager(main));
        int opened = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("tracker")) {
            opened += item.msg.equals("promotion_locker_icon") ? 1 : 0;
        }
        assertEquals("one tap opens the locker page once", 1, opened);
        main.onBackPressed();
        assertEquals(0, pager(main));
        main.findViewById(R.id.locker_more).performClick();
        assertEquals("the lock-screen bar opens the wallpaper page", 1, pager(main));
        main.onBackPressed();
        drainStarted();
        // first Back: locker promotion (twice at most), second Back within 10 s exits
        for (int i = 0; i < 2; i++) {
            main.onBackPressed();
            assertEquals(LockerAdActivity.class.getName(), nextStarted());
            assertTrue(AdManager.isShowAd);
            idle(10001);
        }
        main.onBackPressed();
        assertNull(nextStarted());
        assertTrue(main.isFinishing());

        MainActivity second = start(MainActivity.class).get();
        second.onBackPressed();
        // Discards the first Back's promotion, so the second Back lands within the 10 s window.
        nextStarted();
        second.onBackPressed();
        assertTrue("second Back within 10 s exits", second.isFinishing());

        // With the locker enabled, the first Back exits with no promotion.
        LockConfig.setLockerEnabled(true);
        drainStarted();
        MainActivity third = start(MainActivity.class).get();
        third.onBackPressed();
        assertNull("no promotion while the locker is on", nextStarted());
        assertTrue(third.isFinishing());
    }

    private static String text(SplashActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int pager(MainActivity main) {
        // Index of the page the ViewPager shows, 0 for the first.
        return ((android.support.v4.view.ViewPager) main.findViewById(R.id.view_pager)).getCurrentItem();
    }

    private static Fragment current(SplashActivity activity) {
        // The fragment currently placed in splash_container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.splash_container);
    }
}
