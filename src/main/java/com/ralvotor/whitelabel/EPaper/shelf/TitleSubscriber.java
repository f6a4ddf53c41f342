/*
 * One JSON request drives the whole flow. The answer's data object is used only when its status is
 * true; it gives the topic ARN, which is paired with the code saved for that ARN and handed to
 * NotificationPrefs to subscribe the title. Every outcome (subscribed, subscription failed,
 * request failed) ends in a debug log line only, and nothing reaches the caller.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.awsPush.prefs.TopicInfo;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.logging.DebugLog;
import app.network.NetworkManager;

import org.json.JSONObject;

/**
 * Subscribes a bought title to its issue notifications: asks the store for the title's push topic,
 * then subscribes this device to it. Made and started by its constructor.
 */
public class TitleSubscriber {
    private static final String TAG = "TitleSubscriber";

    public TitleSubscriber(final Context context, final String titleId) {
        NetworkManager.getInstance(context).requestJson(AppConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API + titleId,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A false or missing status, or a missing data object, gives null here, so
                        // the answer is dropped without any subscription attempt.
                        JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                        if (data == null) {
                            return;
                        }
                        String topicArn = data.optString("topic_arn");
                        // The code comes from the private preferences file named after the
                        // NotificationPrefs class, keyed by the topic ARN. When no entry exists,
                        // the empty string is passed on in the TopicInfo.
                        String code = context.getSharedPreferences(NotificationPrefs.class.getName(), Context.MODE_PRIVATE).getString(topicArn, "");
                        NotificationPrefs.getInstance(context).subscribe(new TopicInfo(topicArn, code), titleId, new NotificationPrefs.SubscribeListener() {
                            @Override
                            public void onSuccess() {
                                DebugLog.debug(TAG, "subscribed title " + titleId);
                            }

                            @Override
                            public void onError() {
                                DebugLog.debug(TAG, "could not subscribe title " + titleId);
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DebugLog.debug(TAG, "no topic for title " + titleId);
                    }
                }, true);
    }
}
