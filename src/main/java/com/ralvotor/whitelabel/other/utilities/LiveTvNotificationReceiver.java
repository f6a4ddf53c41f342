package com.ralvotor.whitelabel.other.utilities;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Ends a live-TV push when its show is over: scheduleNotification sets an alarm for the push's
 * expire time, and when it goes off the notification (posted under the same request code) is
 * taken away.
 */
public class LiveTvNotificationReceiver extends BroadcastReceiver {

    private static final String EXTRA_NOTIFICATION_ID = "notification_id";

    /**
     * month counts from 0, as Calendar does; requestCode is the id the notification was posted
     * under.
     */
    public void scheduleNotification(Context context, int year, int month, int dayOfMonth, int hour, int minute, int requestCode) {
        Calendar expireAt = Calendar.getInstance();
        // Device local time; seconds and milliseconds are zeroed, so (…, 21, 30) fires at
        // 21:30:00.000.
        expireAt.set(year, month, dayOfMonth, hour, minute, 0);
        expireAt.set(Calendar.MILLISECOND, 0);

        Intent intent = new Intent(context, LiveTvNotificationReceiver.class);
        intent.putExtra(EXTRA_NOTIFICATION_ID, requestCode);
        // Scheduling again with the same requestCode replaces the earlier alarm, and the extra
        // gets the new value.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // set() may fire somewhat after the time on newer Android versions; a time already
            // past fires at once.
            alarmManager.set(AlarmManager.RTC_WAKEUP, expireAt.getTimeInMillis(), alarmIntent);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without the extra nothing is cancelled, rather than notification 0.
        if (notificationManager != null && intent.hasExtra(EXTRA_NOTIFICATION_ID)) {
            notificationManager.cancel(intent.getIntExtra(EXTRA_NOTIFICATION_ID, 0));
        }
    }
}
