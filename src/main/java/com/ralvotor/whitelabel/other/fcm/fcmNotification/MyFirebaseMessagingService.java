/*
 * Receives Firebase Cloud Messaging data messages and turns each one into a system notification or
 * an in-app dialog. It also passes refreshed push tokens to the push manager. onMessageReceived
 * copies payload keys into instance fields, and the later methods read those fields instead of
 * taking parameters, so every step works on the values the current message set. When the app is
 * not in the foreground, routeByType picks a destination from the type key. An open* method wraps
 * that destination in a PendingIntent, sendNotification picks a channel and may download an image,
 * and buildNotification styles and posts the result. A static list, mirrored in shared
 * preferences, carries grouped notification lines across messages.
 */
package com.ralvotor.whitelabel.other.fcm.fcmNotification;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.logging.DebugLog;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.ralvotor.whitelabel.EPaper.GoToTitleActivity;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign;
import com.ralvotor.whitelabel.FeedActivities.NotificationHubActivity;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.awsPush.PushManager;
import com.ralvotor.whitelabel.awsPush.PushNotificationDailogActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.GetBreakingNewsData;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.LiveTvNotificationReceiver;
import com.ralvotor.whitelabel.video.LiveVideoActivity;
import com.ralvotor.whitelabel.video.NativeVideoPlayActivity;
import com.vidgyor.activity.LiveTVFullScreenActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService
{

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    /**
     * Per-message payload values. Each incoming message overwrites them, and the routing, intent
     * and builder methods read them. Some of them (alertSentOn, titleId, category, weblinkUrl,
     * expireTime) are only assigned in routeByType, which runs only when the app is in the
     * background.
     */
    private String message, category, shareUrl, titleId, guid, weblinkUrl, notificationId, postType, imageUrl, expireTime, alertSentOn,type,postId, sentOn;
    private String title, deliveryMethod, urlType;
    /**
     * soundEnabled and vibrationEnabled come from user preferences in onMessageReceived.
     * notificationsHubActive is set in routeByType and decides both the tapped destination and
     * whether buildNotification uses the grouped inbox style.
     */
    private boolean soundEnabled, vibrationEnabled, notificationsHubActive;
    /**
     * Set from the current time for each message. It serves as the PendingIntent request code for
     * content and action intents, as a suffix of intent actions, and as the notification id for
     * every notification that is not grouped.
     */
    private int requestCode;
    private SharedPreferences prefs;
    /**
     * Process-wide list of grouped notification lines. buildNotification reloads it from the
     * "notifications_list" preference, appends the new message and saves it back.
     */
    public static ArrayList<String> notificationsList = new ArrayList<String>();
    /**
     * Channel values used by the builder and by channel creation on Android O and later.
     * sendNotification replaces them according to the message type before each build.
     */
    String channelId = "general";
    private String channelName = "General";
    private String channelDescription = "General";
    

    /**
     * Sets the hub flag, copies the remaining payload keys into fields, then dispatches on the
     * type value. Every branch ends in a method that posts a notification, and unknown types fall
     * back to openMainActivity.
     */
    private void routeByType(JSONObject object, String notificationType)
    {
        if(notificationType != null && !TextUtils.isEmpty(notificationType))
        {
            FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;
            // Hub grouping needs the hub and group features on and image notifications off. Only
            // "general" and "post_promotion" then group: for example, with all three flags
            // suitable, type "breaking_news" still gets its own notification.
            if(featuresConfig != null && featuresConfig.isNotificationsHubEnabled && featuresConfig.isGroupNotificationEnabled
                        && !featuresConfig.isImageNotificationEnabled)
            {
                if(notificationType.equalsIgnoreCase("general") || notificationType.equalsIgnoreCase("post_promotion"))
                {
                    notificationsHubActive = true;
                }
                else
                {
                    notificationsHubActive = false;
                }
            }
            else
            {
                notificationsHubActive = false;
            }

            // getJsonString returns "" for missing keys, so these fields are never null, only
            // possibly empty.
            alertSentOn = getJsonString(object, "sent_on");
            guid = getJsonString(object, "guid");
            titleId = getJsonString(object, "content");
            postId = getJsonString(object, "post_id");
            category = getJsonString(object, "category");
            weblinkUrl = getJsonString(object, "weblink_url");
            expireTime = getJsonString(object, "expire_time");
            notificationId = getJsonString(object, "notification_id");
            DebugLog.debug(TAG, "notification type>>>"+notificationType);
            // Types are compared case-insensitively, so "title_promotion" and "TITLE_PROMOTION"
            // take the same branch.
            if(notificationType.equalsIgnoreCase("TITLE_PROMOTION"))
            {
                DebugLog.debug(TAG,"title promotion type notification>>");
                String title_id = getJsonString(object, "content");
                if(title_id != null && !TextUtils.isEmpty(title_id))
                {
                    openTitleDetail(MyFirebaseMessagingService.this, title_id);
                }
                else
                {
                    this.openMainActivity(MyFirebaseMessagingService.this, "");
                }
            }
            else if(notificationType.equalsIgnoreCase("OPEN_APP"))
            {
                DebugLog.debug(TAG,"open app only>>");
                this.openMainActivity(MyFirebaseMessagingService.this, "");
            }
            else if(notificationType.equalsIgnoreCase("post_promotion"))
            {
                this.handlePostPromotion(object);
            }
            else if(notificationType.equalsIgnoreCase("livetv_promotion"))
            {
                this.openLiveTv(MyFirebaseMessagingService.this);
            }
            else if(notificationType.equalsIgnoreCase("breaking_news"))
            {
                // Records the breaking-news send time and sets a flag in this service's
                // preferences before the notification is built. The flag and time are stored even
                // if building the notification later fails.
                String type_breaking_sent_on = this.getJsonString(object, "sent_on");
                Helper.saveStringPreference(MyFirebaseMessagingService.this, MyFirebaseMessagingService.class.getName(),
                        "breaking_sent_on", type_breaking_sent_on);
                prefs.edit().putBoolean("IS_BREAKING_NEWS_ENABLE", true).commit();
                this.handleBreakingNews(object);
            }
            else if(notificationType.equalsIgnoreCase("general"))
            {
                // A general message with a weblink opens the web view. Otherwise it opens the main
                // screen.
                if(Helper.isNotEmpty(weblinkUrl))
                {
                    openWebLink(this, weblinkUrl);
                }
                else
                {
                    String alert = getJsonString(object, "alert");
                    openMainActivity(MyFirebaseMessagingService.this, alert != null ? alert : "");
                }
            }
            else
            {

                this.openMainActivity(MyFirebaseMessagingService.this, "");
            }
        }
        else
        {
            this.openMainActivity(MyFirebaseMessagingService.this, "");
        }
    }

    /**
     * Treats the app as in the background unless one of its packages belongs to a process with
     * foreground importance. On older releases, the top activity of the most recent task is
     * checked instead.
     */
    private static boolean isAppInBackground(Context context) {

        boolean isInForeground = false;
        ActivityManager am =  ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE));
        if (am != null) {
            if (Build.VERSION.SDK_INT > 20) {
                // A single process can host several packages, so each package name in a foreground
                // process is compared with this app's package.
                for(ActivityManager.RunningAppProcessInfo process : am.getRunningAppProcesses()) {
                    if(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for(String pkgName: process.pkgList) {
                            if(pkgName.equals(context.getPackageName())) {
                                isInForeground = true;
                            }
                        }
                    }
                }
            } else {
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if(taskInfo.get(0).topActivity.getPackageName().equals(context.getPackageName())) {
                    isInForeground = true;
                }
            }
        }
        return !isInForeground;
    }

    /**
     * Finishes the builder and posts it. This runs either directly, or after the image download
     * on the same thread, in which case largeBitmap is null if the download failed.
     */
    private void buildNotification(Context context, PendingIntent intent, NotificationCompat.Builder builder, Bitmap largeBitmap, Bitmap defaultBitmap, FeaturesConfig featuresConfig)
    {

        // Text-style basics apply unless all of the image conditions hold: an image URL, url_type
        // "image", image notifications enabled in the config, and a downloaded bitmap. If the
        // download failed, this path is taken even for image payloads.
        if (!Helper.isNotEmpty(imageUrl) || !Helper.isNotEmpty(urlType) || !urlType.equalsIgnoreCase("image") || featuresConfig == null ||
                !featuresConfig.isImageNotificationEnabled || largeBitmap == null)
        {
            builder.setTicker(this.title)
                    .setAutoCancel(true)
                    .setSmallIcon(getSmallIconRes())
                    .setLargeIcon(defaultBitmap)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(this.message))
                    .setChannelId(channelId)
                    .setContentText(this.message);
        }
        // Only releases before Nougat get an explicit title, the app name. On later releases the
        // text path sets no content title.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
        {
            builder.setContentTitle(this.title);
        }

        int notifyId;
        if(notificationsHubActive)
        {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle("Notification Alerts");

            // The saved set wins over the in-memory list; the in-memory list is only the fallback
            // when nothing has been stored. The saved set is copied into a new list because sets
            // returned by SharedPreferences must not be modified.
            Set<String> set = new HashSet<>();
            set.addAll(notificationsList);
            set = prefs.getStringSet("notifications_list", set);
            notificationsList = new ArrayList<String>(set);

            // The list is built from a HashSet, so line order is not guaranteed.
            // saveNotificationsList stores a set, so a repeated message text is kept only once on
            // disk.
            notificationsList.add(message);
            saveNotificationsList();
            // Example: the saved set holds "A" and "B" and the new message is "A". The list
            // becomes three lines, the summary reads "You have 3 Notifications.", and the stored
            // set still holds two entries.
            inboxStyle.setSummaryText("You have "+ notificationsList.size()+" Notifications.");

            for(int i=0; i< notificationsList.size();i++)
            {
                inboxStyle.addLine(notificationsList.get(i));
            }
            builder.setStyle(inboxStyle);
            // grouped notifications share one id so they replace each other
            notifyId = 0;
        }
        else
        {
            // Image layout: a custom expanded view shows the bitmap, the formatted send time and
            // the message. The message is also used as the content title.
            if ((imageUrl != null && !TextUtils.isEmpty(imageUrl)) && featuresConfig != null && featuresConfig.isImageNotificationEnabled && largeBitmap != null)
            {

                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.layout_custom_notification);
                remoteView.setImageViewBitmap(R.id.image_news, largeBitmap);
                // sentOn is the send time in epoch seconds; a value that is not a number is shown
                // as it is.
                remoteView.setTextViewText(R.id.tv_news_time, Helper.formatDate(sentOn, "hh:mm a"));
                remoteView.setTextViewText(R.id.tv_news_title, message);
                // addShareAction adds a Share button to the builder and returns the same
                // PendingIntent, which the share icon inside the custom view reuses.
                remoteView.setOnClickPendingIntent(R.id.shareIV, addShareAction(builder));
                builder.setSmallIcon(getSmallIconRes())
                        .setCustomBigContentView(remoteView)
                        .setContentTitle(message)
                        .setContentIntent(intent);
            }
            else
            {
                builder.setStyle(new NotificationCompat.BigTextStyle().bigText(this.message));

                // "save_share" adds both actions, "share" adds only Share, and any other category
                // adds no action buttons.
                if(Helper.isNotEmpty(category))
                {
                    if (category.equalsIgnoreCase("save_share"))
                    {
                        addShareAction(builder);
                        addSaveAction(builder);
                    }
                    else if(category.equalsIgnoreCase("share"))
                    {
                        addShareAction(builder);
                    }
                }
            }
            // Each ungrouped notification uses its own requestCode as the id, so it stays beside
            // earlier ones instead of replacing them.
            notifyId = requestCode;
        }

        builder.setAutoCancel(true);
        builder.setContentIntent(intent);
        builder.setColor(ContextCompat.getColor(context, R.color.notification_color));

        Uri soundUri ;
        // A boolean resource chooses between a custom sound, addressed by an android.resource URI
        // in this package, and the system default notification sound.
        if(getResources().getBoolean(R.bool.is_custom_noti_sound))
        {
            soundUri =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"+ this.getPackageName()+"/2131820546");
        }
        else
        {
            soundUri = RingtoneManager.getDefaultUri(RingtoneManager
                    .TYPE_NOTIFICATION);
        }


        try
        {


            // Every channel is created at the highest importance the platform constant allows.
            int channelImportance = NotificationManager.IMPORTANCE_MAX;
            boolean isSoundEnabled = false, isVibrateEnabled = false;
            // The four cases cover every combination of the two preferences. The local booleans
            // copy the result so that channel creation on Android O and later matches what the
            // builder was told.
            if(soundEnabled && vibrationEnabled)
            {
                builder.setSound(soundUri);
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                isVibrateEnabled = true;
                isSoundEnabled = true;
            }
            else if(soundEnabled && !vibrationEnabled)
            {
                builder.setSound(soundUri);
                isSoundEnabled = true;
            }
            else if(!soundEnabled && vibrationEnabled)
            {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                try
                {
                    builder.setSound(null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                isVibrateEnabled = true;
            }
            else if(!soundEnabled && !vibrationEnabled)
            {
                // A vibration pattern starts with an off duration, so a single-element pattern is
                // a 1 ms wait with no vibration.
                builder.setVibrate(new long[]{1});
                try
                {
                    builder.setSound(null);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }


            NotificationManager mNotificationManager =  ( NotificationManager ) context.getSystemService( Context.NOTIFICATION_SERVICE );


            // On Android O and later the channel settings take effect. Once a channel id exists,
            // recreating it only updates its name and description, so the sound and vibration
            // chosen when it was first created stay in force.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, channelImportance);
                notificationChannel.setDescription(channelDescription);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);


                if(isSoundEnabled)
                {
                    notificationChannel.setSound(soundUri, null);
                }
                else
                {
                    notificationChannel.setSound(null, null);
                }
                notificationChannel.enableVibration(isVibrateEnabled);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }

            // Grouped messages post under id 0, and all other messages post under requestCode.
            mNotificationManager.notify(notifyId, builder.build());

        }
        catch (Exception e)
        {
            // Any exception from building, channel creation or notify ends here, and the
            // notification is not posted.
            builder.setDefaults(Notification.DEFAULT_ALL);
            e.printStackTrace();
        }

    }


    /**
     * Builds the fallback destination and posts it. With feeds enabled it opens the hub or the
     * feed screen; with only e-paper enabled it opens the e-paper home.
     */
    private void openMainActivity(Context context, String alert)
    {
        Intent feedIntent = null;
        // The intent is created only when feeds or e-paper is enabled, and the steps below require
        // one of them.
        if(AppConfiguration.getInstance(context).feedsEnabled)
        {
            boolean isPushNotificationHubEnabled = AppConfiguration.getInstance().platFormConfig.featuresConfig.isNotificationsHubEnabled;
            if(notificationsHubActive)
            {
                feedIntent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(context, feedIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
            }
            else
            {
                if(isPushNotificationHubEnabled)
                {
                    feedIntent = new Intent(context, NotificationHubActivity.class);
                    Helper.putNotificationExtras(context, feedIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);

                }
                else
                {
                    feedIntent = new Intent(context, MainActivityNewDesign.class);
                    Helper.putNotificationExtras(context, feedIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
                }
            }
        }
        else if(AppConfiguration.getInstance(context).ePaperEnabled)
        {
            DebugLog.enabled =Helper.isLoggingEnabled(context);
            feedIntent = new Intent(context, HomeActivity.class);
            // The e-paper branch passes titleId where the feed branches pass postId.
            Helper.putNotificationExtras(context, feedIntent, titleId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
        }

        // getJsonString never yields null, so this only checks that the message is not empty.
        // onMessageReceived already guarantees that.
        if(message != null && !TextUtils.isEmpty(message))
        {
            feedIntent.putExtra("alert_message", this.message);
            feedIntent.putExtra("notification", true);
        }
        // PendingIntents match by intent action, not by extras. A per-message action keeps a new
        // message from reusing an earlier PendingIntent that carries stale extras.
        feedIntent.setAction("dummy_action_"+requestCode);
        feedIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(context, requestCode, feedIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(context, intent);
    }


    /**
     * Photo posts open the gallery and other posts open the story detail. When hub grouping is
     * active, both open the notification hub instead.
     */
    private void openStoryDetail(Context context, String newsId)
    {
        // postType comes from getJsonString and is at worst empty, so this comparison cannot throw
        // a NullPointerException.
        if (postType.equalsIgnoreCase("photos"))
        {
            Intent photoGalleryIntent;
            if(notificationsHubActive)
            {
                photoGalleryIntent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(context, photoGalleryIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
            }
            else
            {
                photoGalleryIntent = new Intent(context, PhotoGalleryActivity.class);
                Helper.putNotificationExtras(context, photoGalleryIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
                // A minimal story object is built from the payload so the gallery can start before
                // fetching anything. Its full image is set only for image payloads.
                NewsStory post = new NewsStory();
                post.setTitle(this.message);
                post.setPostId(newsId);

                if(Helper.isNotEmpty(imageUrl) && Helper.isNotEmpty(urlType) && urlType.equalsIgnoreCase("image"))
                    post.setFullImage(imageUrl);

                if(Helper.isNotEmpty(guid)) post.setGuid(guid);

                post.setPostType(postType);
                photoGalleryIntent.putExtra("post", post);
                photoGalleryIntent.putExtra("notification", true);
                photoGalleryIntent.putExtra("title", this.message);
            }

            // Auto-delivered messages build the action from the post id and the title field
            // instead of requestCode.
            if(Helper.isNotEmpty(deliveryMethod) && deliveryMethod.equalsIgnoreCase("auto"))
            {
                photoGalleryIntent.setAction("dummy_action_" + postId+this.title);
            }
            else
            {
                photoGalleryIntent.setAction("dummy_action_" + requestCode);
            }
            // This PendingIntent uses only FLAG_UPDATE_CURRENT, so a match would keep the existing
            // intent and refresh its extras.
            PendingIntent intentStoryPhotos = PendingIntent.getActivity(context, requestCode, photoGalleryIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            sendNotification(context, intentStoryPhotos);
        }
        else
        {
            Intent detailIntent;
            if(notificationsHubActive)
            {
                detailIntent = new Intent(context, NotificationHubActivity.class);
                Helper.putNotificationExtras(context, detailIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
            }
            else
            {
                detailIntent = new Intent(context, StoryDetailActivity.class);
                Helper.putNotificationExtras(context, detailIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
                detailIntent.putExtra("postId", newsId);
                detailIntent.putExtra("notification", true);
                detailIntent.putExtra("position", String.valueOf(0));
                detailIntent.putExtra("story_referrer", MyFirebaseMessagingService.class.getSimpleName());
            }

            detailIntent.setAction("dummy_action_"+requestCode);
            PendingIntent intentDetail = PendingIntent.getActivity(context, requestCode, detailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            sendNotification(context, intentDetail);
        }
    }


    /**
     * Resolves the live TV player from configuration, posts the notification, then schedules a
     * follow-up from expire_time. Any exception, including one from scheduling, is swallowed after
     * printing.
     */
    private void openLiveTv(Context context)
    {
        try
        {
            Intent liveTvIntent;
            LiveTvConfig liveTvConfig = AppConfiguration.getInstance(context).getLiveTvConfig();
            // Without a live TV config or type, no notification is posted for this message.
            if(liveTvConfig == null || liveTvConfig.type == null)
            {
                return;
            }

            String liveTvType = liveTvConfig.type;

            if(AppConfiguration.getInstance().platFormConfig != null)
            {
                FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;

                // The vidgyor feature flag overrides whatever type the live TV config names.
                if(featuresConfig != null && featuresConfig.isVidgyorLiveTv)
                {
                    liveTvType = "vidgyor";
                }
            }

            if (liveTvType == null || liveTvType.isEmpty())
            {
                return;
            }
            if (liveTvType.equalsIgnoreCase("youtube"))
            {
                liveTvIntent = new Intent(context, LiveVideoActivity.class);
                Helper.putNotificationExtras(context, liveTvIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
            }
            else if (liveTvType.equalsIgnoreCase("weblink"))
            {
                liveTvIntent = new Intent(context, WebViewActivity.class);
                Helper.putNotificationExtras(context, liveTvIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
                // The weblink player loads the URL stored in the config's liveTvYoutubeUrl field.
                liveTvIntent.putExtra("url", AppConfiguration.getInstance(context).getLiveTvConfig().liveTvYoutubeUrl);
            }
            else if (liveTvType.equalsIgnoreCase("vidgyor"))
            {
                liveTvIntent = new Intent(context, LiveTVFullScreenActivity.class);
                // The full-screen player receives a fixed channel name and this app's package
                // name.
                liveTvIntent.putExtra("channelName", "indiatv");
                liveTvIntent.putExtra("packageName", context.getPackageName());
                Helper.putNotificationExtras(context, liveTvIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
            }
            else
            {
                liveTvIntent = new Intent(context, NativeVideoPlayActivity.class);
                Helper.putNotificationExtras(context, liveTvIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
            }
            liveTvIntent.setAction("dummy_action_"+requestCode);
            liveTvIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent intent = PendingIntent.getActivity(context, requestCode, liveTvIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_UPDATE_CURRENT);
            sendNotification(context, intent);
            // Runs only after the notification was posted successfully.
            scheduleLiveTvNotification(context);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * A post id of "0" or an empty one counts as no post and falls back to the main screen.
     */
    private void handlePostPromotion(JSONObject object)
    {
        String alert = getJsonString(object, "alert");
        if(alert == null)
        {
            alert = "";
        }
        String post_id = getJsonString(object, "post_id");
        if(post_id !=null && !TextUtils.isEmpty(post_id) && !post_id.equalsIgnoreCase("0"))
        {
            this.openPostById(MyFirebaseMessagingService.this, post_id, alert);
        }
        else
        {
            this.openMainActivity(MyFirebaseMessagingService.this, alert);
        }
    }


    /**
     * Picks the channel from the message type and decodes the launcher icon as the default large
     * icon. It then builds the notification, downloading the image first for image payloads.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void sendNotification(Context context, PendingIntent intent)
    {
        DebugLog.debug(TAG," push  >>> ");
        // The app name is used as the title and ticker for every notification.
        title = context.getResources().getString(R.string.app_name);
        // Types other than breaking_news and livetv_promotion share the "general" channel. The
        // channel values are changed only when a type is present.
        if(type != null && !TextUtils.isEmpty(type))
        {
            if(type.equalsIgnoreCase("breaking_news"))
            {
                channelName = "Breaking News";
                channelDescription = "Breaking News";
                channelId = type;
            }
            else if(type.equalsIgnoreCase("livetv_promotion"))
            {
                channelId = type;
                channelName = "Live Tv";
                channelDescription = "Live TV";
            }
            else
            {
                channelId = "general";
                channelName = "General";
                channelDescription = "General";
            }

        }
        Bitmap default_bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
        FeaturesConfig featuresConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig;

        // Image payloads download the image on this worker thread before posting. Every other
        // payload posts without a download.
        if(Helper.isNotEmpty(imageUrl) && Helper.isNotEmpty(urlType) && urlType.equalsIgnoreCase("image"))
        {
            NotificationImageTask notificationImageTask = new NotificationImageTask(context, imageUrl, intent, builder,
                    default_bitmap, featuresConfig);
            // The download blocks this thread until it finishes. A null result makes
            // buildNotification fall back to the text layout.
            buildNotification(context, intent, builder, notificationImageTask.doInBackground(), default_bitmap, featuresConfig);
        }
        else
        {
            buildNotification(context, intent, builder, null, default_bitmap, featuresConfig);
        }
    }


    /**
     * Downloads the notification image. sendNotification calls doInBackground directly on the
     * messaging worker thread, so buildNotification still reads this message's fields.
     */
    public class NotificationImageTask extends AsyncTask<String, Void, Bitmap>
    {
        /**
         * Constructor arguments are held for onPostExecute. The download itself only needs the
         * URL.
         */
        private Context context;
        private String url;
        private NotificationCompat.Builder builder;
        private Bitmap bitmap;
        private PendingIntent intent;
        private FeaturesConfig config;

        public NotificationImageTask(Context context,final String url, PendingIntent intent,
                                     NotificationCompat.Builder builder,
                                     Bitmap bitmap, FeaturesConfig config)
        {
            this.context = context;
            this.intent = intent;
            this.url = url;
            this.builder = builder;
            this.bitmap = bitmap;
            this.config = config;
        }

        /**
         * The params array is ignored; the URL comes from the constructor.
         */
        @Override
        protected Bitmap doInBackground(String... params)
        {
            try
            {
                URL url_obj = new URL(this.url);
                HttpURLConnection connection = (HttpURLConnection) url_obj.openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream also returns null when the response is not a decodable image, so
                // callers get null for bad URLs, network errors and non-image data alike.
                return BitmapFactory.decodeStream(input);
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
                return null;
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return null;
            }
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        protected void onPostExecute(Bitmap largeBitmap)
        {
            super.onPostExecute(largeBitmap);
            buildNotification(context, intent, builder, largeBitmap, this.bitmap, config);
        }
    }


    /**
     * Adds a Save button whose broadcast carries the type, message, share URL and post id in a
     * nested bundle. The receiver reads them under the "bundle" extra.
     */
    private void addSaveAction(NotificationCompat.Builder builder)
    {
        Bundle extras = new Bundle();
        extras.putString("type", this.type);
        extras.putString("message", this.message);
        extras.putString("shareUrl",this.shareUrl);
        extras.putString("postId",this.postId);
        Intent actionIntent = new Intent(this, ActionReceiver.class);
        actionIntent.setAction("Save");
        actionIntent.putExtra("bundle", extras);
        // Save and Share use the same request code but different actions, so they resolve to
        // separate PendingIntents.
        PendingIntent saveIntent = PendingIntent.getBroadcast(this, requestCode,
                actionIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "Save", saveIntent);
    }


    /**
     * Adds a Share button and returns its PendingIntent. Its bundle carries the title id and
     * weblink as well as the fields also sent by Save.
     */
    private PendingIntent addShareAction(NotificationCompat.Builder builder)
    {
        Bundle extras = new Bundle();
        extras.putString("type", this.type);
        extras.putString("message", this.message);
        extras.putString("titleId",this.titleId);
        extras.putString("weblink",this.weblinkUrl);
        extras.putString("shareUrl",this.shareUrl);
        extras.putString("postId",this.postId);
        Intent actionIntent = new Intent(this, ActionReceiver.class);
        actionIntent.setAction("Share");
        actionIntent.putExtra("bundle", extras);
        PendingIntent shareIntent = PendingIntent.getBroadcast(this, requestCode,
                actionIntent,PendingIntent.FLAG_UPDATE_CURRENT);
        builder.addAction(0, "Share", shareIntent);
        return shareIntent;
    }


    /**
     * Priority order: a real post id opens the story, otherwise a weblink opens the web view,
     * otherwise the main screen opens.
     */
    private void handleBreakingNews(JSONObject object)
    {
        String alert = getJsonString(object, "alert");
        if(alert == null)
        {
            alert = "";
        }
        String post_id = getJsonString(object, "post_id");
        if(post_id !=null && !TextUtils.isEmpty(post_id) && !post_id.equalsIgnoreCase("0"))
        {
            openPostById(MyFirebaseMessagingService.this, post_id,alert);
        }
        else if(Helper.isNotEmpty(weblinkUrl))
        {
            openWebLink(MyFirebaseMessagingService.this, weblinkUrl);
        }
        else
        {
            this.openMainActivity(MyFirebaseMessagingService.this, alert);
        }
    }


    /**
     * Sends a local broadcast with action "breaking_news" so that in-app receivers registered for
     * it can refresh.
     */
    private void broadcastBreakingNews()
    {
        Intent intent = new Intent("breaking_news");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }


    /**
     * Stores the list as a string set under "notifications_list". Duplicate lines collapse and
     * order is lost. The preferences handle is fetched here if onMessageReceived has not set it.
     */
    private void saveNotificationsList()
    {
        try
        {
            if(prefs == null)
            {
                prefs = getSharedPreferences("notification_enable_database", MODE_PRIVATE);
            }

            SharedPreferences.Editor editor = prefs.edit();
            Set<String> set = new HashSet<>();
            set.addAll(notificationsList);
            editor.putStringSet("notifications_list", set);
            editor.commit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Formats expire_time as "yyyy-MM-dd kk:mm:ss" and, if that succeeds, hands its parts to the
     * receiver using requestCode as the schedule id.
     */
    private void scheduleLiveTvNotification(Context context)
    {
        String currentTimeFormat = Helper.formatDate(String.valueOf(expireTime), "yyyy-MM-dd kk:mm:ss");
        if(Helper.isNotEmpty(currentTimeFormat))
        {
            // Fields are read at fixed offsets: year 0–3, month 5–6, day 8–9, hour 11–12 and
            // minute 14–15. The month is reduced by one because Calendar months start at zero, so
            // "03" becomes 2.
            int year = Integer.parseInt(currentTimeFormat.substring(0, 4));
            int month = Integer.parseInt(currentTimeFormat.substring(5, 7)) - 1;
            int dayOfMonth = Integer.parseInt(currentTimeFormat.substring(8, 10));
            int hour = Integer.parseInt(currentTimeFormat.substring(11, 13));
            int minute = Integer.parseInt(currentTimeFormat.substring(14, 16));

            LiveTvNotificationReceiver notificationReceiver = new LiveTvNotificationReceiver();
            notificationReceiver.scheduleNotification(context, year, month, dayOfMonth, hour, minute, requestCode);
        }
    }


    /**
     * Night is 22:00 to 23:59 and 00:00 to 06:59.
     */
    private Boolean isNightTime()
    {
        Calendar rightNow = Calendar.getInstance();
        int currentHour = rightNow.get(Calendar.HOUR_OF_DAY);
        int currentMinute = rightNow.get(Calendar.MINUTE);
        String am = "pm";
        if(rightNow.get(Calendar.AM_PM) == 0)
        {
            am = "am";
        }

        // HOUR_OF_DAY is 0 to 23 and AM covers 0 to 11. For example, 21:59 is hour 21 PM and gives
        // false, while 06:30 is hour 6 AM and gives true.
        if((currentHour >= 22 && am.matches("pm")) ||
                (currentHour < 7 && am.matches("am")) ||
                (currentHour == 12 && am.matches("am")))
        {
            return true;
        }
        return false;
    }


    /**
     * Entry point for each push. Any exception in the whole handler is swallowed, so a bad payload
     * shows nothing rather than crashing the service.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {

        try
        {
            // When push notifications are disabled in the app configuration, the message is
            // dropped before it is parsed.
            if (!AppConfiguration.getInstance(this).isPushNotificationEnabled())
            {
                return;
            }
            if (remoteMessage == null)
                return;


            // Only data payloads are handled here; a message without data keys produces nothing.
            if (remoteMessage.getData().size() > 0)
            {
                DebugLog.error("dataChat", remoteMessage.getData().toString());
                Map<String , String > params = remoteMessage.getData();
                if (params != null && params.size() > 0)
                {

                    // Every value in the data map is a string, so the JSON object holds only
                    // string values for getJsonString to read.
                    JSONObject object = new JSONObject(params);
                    DebugLog.error("JSON_OBJECT", object.toString());


                    String postMessage = getJsonString(object, "message");

                    // These three fields are set before the message check, so they are updated
                    // even for messages that are then ignored.
                    urlType = this.getJsonString(object, "url_type");
                    imageUrl = this.getJsonString(object, "thumb_url");
                    postType = this.getJsonString(object, "post_type");

                    if (postMessage != null && !TextUtils.isEmpty(postMessage))
                    {
                        // The cast keeps the low 32 bits of the millisecond clock. The value may
                        // be negative, and it differs for messages handled in different
                        // milliseconds.
                        this.requestCode = (int) System.currentTimeMillis();
                        this.message = postMessage;
                        prefs = getSharedPreferences("notification_enable_database", MODE_PRIVATE);

                        sentOn = getJsonString(object, "sent_on");

                        type = this.getJsonString(object, "type");
                        postId = this.getJsonString(object, "post_id");
                        guid =this.getJsonString(object, "guid");
                        deliveryMethod = this.getJsonString(object, "delivery_method");
                        notificationId = this.getJsonString(object, "notification_id");
                        shareUrl = this.getJsonString(object, "share_url");

                        AnalyticsTracker.getInstance( MyFirebaseMessagingService.this).logNotificationReceived(postMessage, type,sentOn,postId,guid,notificationId,deliveryMethod);

                        // notifications are shown at night only if the user allows it
                        if(prefs.getBoolean("ISPUSHNOTIFICATIONNotificationsAtNight", true) || !isNightTime() )
                        {
                            // Both preferences default to true when the user has never changed
                            // them.
                            soundEnabled = prefs.getBoolean("IsPushNotoficationSoundEnabled", true);
                            vibrationEnabled = prefs.getBoolean("IsPushNotoficationVibrationEnabled", true);
                            // The send time of the last message that passed the night check is
                            // stored, whether or not the app is in the foreground.
                            Helper.saveStringPreference(MyFirebaseMessagingService.this, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp", sentOn);
                            // Only background delivery posts a system notification. In the
                            // foreground, a dialog activity is started instead.
                            if (isAppInBackground(this))
                            {
                                try
                                {
                                    if (type != null && !TextUtils.isEmpty(type))
                                    {
                                        this.routeByType(object, type);
                                    }
                                    else
                                    {
                                        this.openMainActivity(MyFirebaseMessagingService.this, "");
                                    }
                                } catch (Exception e)
                                {
                                    this.openMainActivity(MyFirebaseMessagingService.this, "");
                                    e.printStackTrace();
                                }
                            }
                            else if (type != null && type.equalsIgnoreCase("breaking_news"))
                            {
                                // In the foreground, breaking news sets the same flag and
                                // send-time preference as the background path, then refreshes
                                // breaking news data before showing anything.
                                prefs.edit().putBoolean("IS_BREAKING_NEWS_ENABLE", true).commit();

                                String type_breaking_sent_on = getJsonString(object, "sent_on");
                                Helper.saveStringPreference(MyFirebaseMessagingService.this, MyFirebaseMessagingService.class.getName(),
                                        "breaking_sent_on", type_breaking_sent_on);
                                // The broadcast and the dialog happen only on a successful
                                // response. onError does nothing, so a failed fetch shows no
                                // dialog.
                                new GetBreakingNewsData(MyFirebaseMessagingService.this, new GetBreakingNewsData.BreakingNewsResponseListener()
                                {
                                    @Override
                                    public void onResponse(String response)
                                    {
                                        broadcastBreakingNews();
                                        startActivity(new Intent(MyFirebaseMessagingService.this,
                                                PushNotificationDailogActivity.class)
                                                .putExtra("type", type)
                                                .putExtra("alert", postMessage)
                                                .putExtra("NOTIFICATION_Bundle", object.toString())
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    }

                                    @Override
                                    public void onError()
                                    {
                                    }
                                });
                            }
                            else
                            {
                                // The dialog receives the type, the message text and the whole
                                // payload as a JSON string. NEW_TASK is required because it is
                                // started from a service.
                                startActivity(new Intent(MyFirebaseMessagingService.this,
                                        PushNotificationDailogActivity.class)
                                        .putExtra("type", type)
                                        .putExtra("alert", postMessage)
                                        .putExtra("NOTIFICATION_Bundle", object.toString())
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * Returns the key's value as a string, or "" when the object is null, the key is missing, or
     * reading it throws. It never returns null.
     */
    private String getJsonString(JSONObject json, String key)
    {
        String out = "";
        if (json != null)
        {
            try
            {
                if(json.has(key)) out = json.getString(key);
            }
            catch (JSONException e)
            {
                e.printStackTrace();
                return "";
            }
        }
        return out;
    }


    /**
     * The first token callback only records that one has been seen. Every later refresh is sent to
     * the push manager's token manager, when a manager instance exists.
     */
    @Override
    public void onNewToken(String token)
    {
        if( Helper.getBooleanPreference(this, MyFirebaseMessagingService.class.getName(),"is_first_time_newtoken", Boolean.FALSE))
        {
            PushManager mPushManager = PushManager.getInstance();
            if (mPushManager != null)
            {
                mPushManager.getTokenManager().updateToken(token, true);
            }
        }
        else
        {
            Helper.saveBooleanPreference(this, MyFirebaseMessagingService.class.getName(), "is_first_time_newtoken", Boolean.TRUE);
        }
    }


    /**
     * Lollipop and later get the silhouette drawable, and older releases get the launcher icon.
     */
    private int getSmallIconRes()
    {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.icon_silhouette
                : R.mipmap.ic_launcher;
    }


    /**
     * Opens the link in the in-app web view. The intent sets no per-message action, so only the
     * request code separates it from earlier web link PendingIntents.
     */
    private void openWebLink(Context context, String weblinkUrl)
    {
        Intent webViewIntent = new Intent(context, WebViewActivity.class);
        Helper.putNotificationExtras(context, webViewIntent, postId, this.message, type, alertSentOn, guid, notificationId, deliveryMethod);
        webViewIntent.putExtra("url",weblinkUrl);
        webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent intentDetail = PendingIntent.getActivity(context, requestCode, webViewIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(context, intentDetail);
    }


    /**
     * An empty post id falls back to the main screen; any other id opens the story or gallery.
     */
    private void openPostById(Context context, String postId, String alert)
    {
        String apiEndpoint = AppConfiguration.POST_BY_ID_URL + postId +"/token/" +
                AppConfiguration.getInstance(context).websiteKey + "/object/full";

        if(Helper.isNotEmpty(postId))
        {
            openStoryDetail(context, postId);
        }
        else
        {
            openMainActivity(context, "");
        }
    }


    /**
     * The extras carry the titleId field, while the "title_id" extra carries the parameter. Both
     * come from the payload's "content" key in routeByType.
     */
    private void openTitleDetail(Context context, String titleId)
    {
        DebugLog.debug(TAG,"loading title detail>>>");
        Intent titleDetailIntent = new Intent(context, GoToTitleActivity.class);
        Helper.putNotificationExtras(context, titleDetailIntent, this.titleId, this.message,type,alertSentOn,guid,notificationId,deliveryMethod);
        titleDetailIntent.putExtra("title_id",titleId);
        titleDetailIntent.setAction("dummy_action_"+requestCode);
        PendingIntent intentDetail = PendingIntent.getActivity(context, requestCode, titleDetailIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        sendNotification(context, intentDetail);
    }
}
