/*
 * Fills the given layout with a single `BreakingNewsLayout` and decides which breaking-news text
 * it shows. The last saved text from preferences is shown directly only when it is non-empty,
 * notifications are allowed both by the app setting and by the system, and either the caller came
 * from the foreground or the two stored breaking-news timestamps match. Otherwise a
 * `GetBreakingNewsData` request fetches fresh text. If that request fails, the saved text is shown
 * as a fallback when there is any.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.core.app.NotificationManagerCompat;

import com.ralvotor.whitelabel.FeedActivities.BreakingNewsLayout;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

public class BreakingNewsClass {

    LinearLayout linearLayout;
    Context context;
    boolean fromForeground = false;
    public BreakingNewsClass(Context context,LinearLayout linearLayout,boolean fromForeground) {
        this.context = context;
        this.linearLayout = linearLayout;
        this.fromForeground = fromForeground;
    }


    public void loadBreakingNews(){
        // Clearing first means repeated calls replace the previous banner instead of stacking new
        // ones.
        linearLayout.removeAllViews();
        final BreakingNewsLayout breakingNewsLayout = new BreakingNewsLayout(context,linearLayout);
        linearLayout.addView(breakingNewsLayout);

        String breakingNewsLastSaved ;
        try{
            breakingNewsLastSaved = Helper.getStringPreference(context, BreakingNewsClass.class.getSimpleName(),"BREAKING_NEWS_SAVED_DATA");
        }catch (Exception e){
            e.printStackTrace();
            breakingNewsLastSaved = "";
        }
        // The anonymous listener below can only capture an effectively final variable, hence this
        // copy.
        final String finalBreakingNewsData = breakingNewsLastSaved;



        String breakingSentOn = Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        String breakingTimeToBeSaved = Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "breaking_time_to_be_saved");
        // The app-level switch defaults to true, so users who never touched it count as enabled;
        // either switch being off forces a fresh fetch.
        boolean notificationEnable = Helper.getBooleanPreference(context,"notification_enable_database","IsPushNotificationEnabled",true);
        boolean isNotificationEnable = NotificationManagerCompat.from(context).areNotificationsEnabled();
        if (!notificationEnable) isNotificationEnable = false;

        // The case-insensitive comparison of the sent time and the time to be saved tells whether
        // the saved text belongs to the latest breaking push; `fromForeground` skips this check.
        boolean breakingNewsSameTime = (fromForeground || breakingSentOn.equalsIgnoreCase(breakingTimeToBeSaved)) ? true : false;



        if(breakingNewsLastSaved !=null && !TextUtils.isEmpty(breakingNewsLastSaved) && breakingNewsSameTime && isNotificationEnable)breakingNewsLayout.showBreakingNews(breakingNewsLastSaved);
        else new GetBreakingNewsData(context, new GetBreakingNewsData.BreakingNewsResponseListener() {
                @Override
                public void onResponse(String resp) {
                    breakingNewsLayout.showBreakingNews(resp);
                }

                @Override
                public void onError() {
                    if(finalBreakingNewsData !=null&& !TextUtils.isEmpty(finalBreakingNewsData))breakingNewsLayout.showBreakingNews(finalBreakingNewsData);
                }
            });

    }



}
