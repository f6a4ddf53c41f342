/*
 * Stand-in for: the Vidgyor live-TV SDK's UpdateServices, the service the VOD player starts so the
 * SDK can refresh its own settings from the Vidgyor servers. Those servers can't be reached here, so
 * it has nothing to do and stops at once.
 */
package com.vidgyor.screen_handler;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UpdateServices extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
