/*
 * Stand-in for: the Vidgyor live-TV SDK's AudioNotification, the media notification of the live
 * audio player. It shows the channel with a play/pause and a dismiss action; each action (and
 * swiping the notification away) broadcasts "LiveTV_Audio" with the extra "action_name" set to
 * AppConfig.audioPlayOrPause or AppConfig.audioDismiss, which AudioStreamPlayer receives.
 */
package com.vidgyor.livemidroll.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import app.media.settings.AppConfig;

public class AudioNotification {

    public static final int NOTIFICATION_ID = 1911;
    private static final String NOTIFICATION_CHANNEL = "live_tv_audio";

    public AudioNotification(Context context, NotificationManager notificationManager, String channelId, Boolean playing) {
        if (notificationManager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Live TV audio", NotificationManager.IMPORTANCE_LOW));
        }
        PendingIntent playOrPause = action(context, AppConfig.audioPlayOrPause, 1);
        PendingIntent dismiss = action(context, AppConfig.audioDismiss, 2);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(channelId)
                .setContentText(playing ? "Playing" : "Paused")
                .setOngoing(playing)
                .setDeleteIntent(dismiss)
                .addAction(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play, playing ? "Pause" : "Play", playOrPause)
                .addAction(android.R.drawable.ic_menu_close_clear_cancel, "Dismiss", dismiss);
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent action(Context context, String actionName, int requestCode) {
        Intent intent = new Intent("LiveTV_Audio").setPackage(context.getPackageName()).putExtra("action_name", actionName);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
