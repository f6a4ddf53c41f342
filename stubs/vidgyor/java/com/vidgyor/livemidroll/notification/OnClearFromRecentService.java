/*
 * Stand-in for: the Vidgyor live-TV SDK's OnClearFromRecentService, started with the live audio
 * player: when the app is swiped out of the recent apps, it takes the audio notification away.
 */
package com.vidgyor.livemidroll.notification;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class OnClearFromRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(AudioNotification.NOTIFICATION_ID);
        }
        stopSelf();
    }
}
