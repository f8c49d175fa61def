/*
 * Shows a one-time reminder notification about five hours after scheduling, unless a receiver of a
 * check broadcast vetoes it. trySchedule arms an alarm whose PendingIntent restarts this service
 * with the show action, then announces itself with a cancel broadcast carrying its package name.
 * onStartCommand sends an ordered check broadcast and posts the notification only if no receiver
 * set the canceled flag. A preferences flag records that the notification was shown or withdrawn,
 * and once it is set trySchedule does nothing.
 */
package com.bralerix.plugin.services;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.common.track.Tracker;
import com.ikeyboard.theme.PolygonCat.R;
import com.bralerix.plugin.activities.SplashActivity;
import com.bralerix.plugin.managers.App;

public class ActiveNotificationService extends Service {
    private static final String TAG = "ActiveNotificationService";
    private static final String ACTION_SHOW = "kika.theme.active_notification.show";
    private static final String ACTION_CLICK = "kika.theme.active_notification.click";
    private static final String ACTION_CANCEL = "kika.theme.active_notification.cancel";
    private static final String ACTION_CANCEL_CHECK = "kika.theme.active_notification.show_check";
    private static final String ACTION_CANCEL_KEY_RESULT_CANCELED = "canceled";
    private static final String ACTION_KEY_SHOW = "shown";
    private static final String ACTION_KEY_SHOW_TIME = "shown.time";
    private static final String ACTION_KEY_SOURCE = "source";
    private static final String SP_NAME = "active_notification_service";
    // 5 hours
    private static final long SHOW_DELAY = 18000000L;

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null) {
            if (ACTION_SHOW.equals(intent.getAction())) {
                // The ordered broadcast starts with RESULT_OK and no extras; any receiver can veto
                // by putting canceled=true into the result extras, which this final receiver reads
                // after all others have run.
                sendOrderedBroadcast(new Intent(ACTION_CANCEL_CHECK), null, new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent i) {
                        // Passing false creates no empty bundle, so null means no receiver added
                        // extras and the notification is shown.
                        Bundle result = getResultExtras(false);
                        if (result == null || !result.getBoolean(ACTION_CANCEL_KEY_RESULT_CANCELED, false)) {
                            Tracker.onEvent(context, TAG, "show");
                            // The flag is stored before posting so that later trySchedule calls no
                            // longer arm the alarm.
                            getSp().edit().putBoolean(ACTION_KEY_SHOW, true).putLong(ACTION_KEY_SHOW_TIME, System.currentTimeMillis()).apply();
                            show();
                        }
                        // Runs for both outcomes, when the broadcast completes rather than when
                        // onStartCommand returns.
                        stopSelf();
                    }
                }, null, Activity.RESULT_OK, null, null);
            } else if (ACTION_CLICK.equals(intent.getAction())) {
                Tracker.onEvent(this, TAG, "click");
                Intent i = new Intent(this, SplashActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                stopSelf();
            }
        }
        return START_STICKY;
    }

    private void show() {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText(getString(R.string.active_notification_content, getAppType()));
        builder.setSmallIcon(R.drawable.ic_icon);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_icon));
        Intent intent = new Intent(this, ActiveNotificationService.class);
        intent.setAction(ACTION_CLICK);
        builder.setContentIntent(PendingIntent.getService(this, 0, intent, 0));
        // The id is the class name's hash, the same value cancel uses, so cancel removes exactly
        // this notification.
        NotificationManagerCompat.from(this).notify(ActiveNotificationService.class.getName().hashCode(), builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With b true any matching PendingIntent is replaced; with b false none is created and null
     * means nothing is scheduled. Both modes use the same component, action and request code 0, so
     * cancel finds the one trySchedule made.
     */
    private static PendingIntent getSchedule(boolean b) {
        Intent intent = new Intent(App.getContext(), ActiveNotificationService.class);
        intent.setAction(ACTION_SHOW);
        return PendingIntent.getService(App.getContext(), 0, intent, b ? PendingIntent.FLAG_CANCEL_CURRENT : PendingIntent.FLAG_NO_CREATE);
    }

    private static String getAppType() {
        return "theme";
    }

    public static void trySchedule() {
        if (!getSp().getBoolean(ACTION_KEY_SHOW, false)) {
            Tracker.onEvent(App.getContext(), TAG, "schedule");
            PendingIntent intent = getSchedule(true);
            AlarmManager am = ((AlarmManager) App.getContext().getSystemService(Context.ALARM_SERVICE));
            // RTC does not wake the device, so a deadline passed during sleep is delivered on
            // waking; SHOW_DELAY is 18,000,000 ms = 5 × 3,600,000 ms.
            am.set(AlarmManager.RTC, System.currentTimeMillis() + SHOW_DELAY, intent);
            // Sent without a permission or target package, so every receiver registered for this
            // action gets it.
            Intent i = new Intent(ACTION_CANCEL);
            i.putExtra(ACTION_KEY_SOURCE, App.getContext().getPackageName());
            App.getContext().sendBroadcast(i);
        }
    }

    /**
     * showed marks the notification done even when no alarm is pending; a pending alarm sets the
     * flag anyway, leaving trySchedule inert.
     */
    public static void cancel(boolean showed) {
        Tracker.onEvent(App.getContext(), TAG, "cancel");
        // FLAG_NO_CREATE returns the existing schedule or null, never a new one.
        PendingIntent intent = getSchedule(false);
        if (intent != null) {
            intent.cancel();
        }
        if (intent != null || showed) {
            getSp().edit().putBoolean(ACTION_KEY_SHOW, true).apply();
        }
        NotificationManagerCompat.from(App.getContext()).cancel(ActiveNotificationService.class.getName().hashCode());
    }

    public static SharedPreferences getSp() {
        return App.getContext().getSharedPreferences(SP_NAME, MODE_PRIVATE);
    }
}
