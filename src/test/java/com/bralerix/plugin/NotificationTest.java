/*
 * Tests the reminder notification. Starting MainActivity sends one cancel broadcast and schedules
 * an alarm about five hours ahead. The alarm's PendingIntent carries the show action, and deliver
 * runs ActiveNotificationService with that intent. Tapping the posted notification starts
 * SplashActivity. A receiver of the show_check broadcast can suppress the notification through its
 * result extras. The Activate button removes the notification and cancels the alarm for good.
 */
package com.bralerix.plugin;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bralerix.plugin.activities.MainActivity;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.services.ActiveNotificationService;
import com.ikeyboard.theme.PolygonCat.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import static com.bralerix.plugin.TestEnv.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * This shadow exposes scheduled alarms and their PendingIntents, which the tests unwrap into
     * the service's intents.
     */
    private ShadowAlarmManager mAlarms;
    private NotificationManager mNotifications;

    @Before
    public void setUp() {
        reset();
        installKeyboard();
        mAlarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        mNotifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void reminderIsScheduledShownAndOpensSplash() {
        long before = System.currentTimeMillis();
        Robolectric.buildActivity(MainActivity.class).setup();
        int announced = 0;
        for (Intent sent : shadowOf(app()).getBroadcastIntents()) {
            // Counts cancel broadcasts. A single MainActivity start must send exactly one.
            announced += "kika.theme.active_notification.cancel".equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals("scheduled once", 1, announced);
        ShadowAlarmManager.ScheduledAlarm alarm = mAlarms.getNextScheduledAlarm();
        // 5 * 3600 * 1000 is 18,000,000 ms, five hours. The 1000 ms delta absorbs the time between
        // reading before and scheduling the alarm.
        assertEquals(before + 5 * 3600 * 1000L, alarm.triggerAtTime, 1000);
        Intent show = shadowOf(alarm.operation).getSavedIntent();
        assertEquals("kika.theme.active_notification.show", show.getAction());

        deliver(show);
        Notification n = shadowOf(mNotifications).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(app().getString(R.string.active_notification_content, "theme"),
                n.extras.getString(Notification.EXTRA_TEXT));

        // Earlier started intents are drained first, so nextStarted returns the one the
        // notification's content intent opens.
        drainStarted();
        deliver(shadowOf(n.contentIntent).getSavedIntent());
        assertEquals(SplashActivity.class.getName(), nextStarted());
    }

    @Test
    public void siblingCancelAndActivateStopTheReminder() {
        BroadcastReceiver sibling = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // getResultExtras(true) creates the bundle if none exists. Setting "canceled"
                // there is what makes the service skip posting.
                getResultExtras(true).putBoolean("canceled", true);
            }
        };
        app().registerReceiver(sibling, new IntentFilter("kika.theme.active_notification.show_check"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PendingIntent armed = mAlarms.getNextScheduledAlarm().operation;
        deliver(shadowOf(armed).getSavedIntent());
        assertTrue("a sibling app skipped it", shadowOf(mNotifications).getAllNotifications().isEmpty());

        // Once the receiver is unregistered, the same saved intent posts exactly one notification.
        app().unregisterReceiver(sibling);
        deliver(shadowOf(armed).getSavedIntent());
        assertEquals(1, shadowOf(mNotifications).getAllNotifications().size());
        idle(100);
        main.findViewById(R.id.btn_active).performClick();
        assertTrue(shadowOf(mNotifications).getAllNotifications().isEmpty());
        assertTrue("the alarm is cancelled", shadowOf(armed).isCanceled());

        // Records the alarm count so a later MainActivity start can be shown to add no new alarm.
        int alarms = mAlarms.getScheduledAlarms().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("no later start arms it again", alarms, mAlarms.getScheduledAlarms().size());
    }

    /**
     * Builds the service around the intent, calls create and then startCommand with flags 0 and
     * startId 1, then calls idle(0) to run anything it posted.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(ActiveNotificationService.class, intent).create()
                .startCommand(0, 1);
        idle(0);
    }
}
