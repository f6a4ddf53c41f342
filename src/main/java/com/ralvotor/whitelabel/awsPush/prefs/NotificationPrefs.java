package com.ralvotor.whitelabel.awsPush.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.UUID;

/**
 * This device's e-paper push topic subscriptions, kept in the preferences file named after this
 * class: key topic ARN → subscription code, and key title id (or free-topic name) → the same code.
 * The push service that keeps the topics is outside this build, so a subscription is this record
 * alone; the code is the topic ARN plus a device-made id, as that service would answer.
 */
public class NotificationPrefs {

    public interface SubscribeListener {
        void onSuccess();

        void onError();
    }

    public interface UnsubscribeListener {
        void onSuccess();

        void onError();
    }

    private static NotificationPrefs instance;
    private final SharedPreferences prefs;

    private NotificationPrefs(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NotificationPrefs.class.getName(), Context.MODE_PRIVATE);
    }

    public static synchronized NotificationPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationPrefs(context);
        }
        return instance;
    }

    /** Subscribes to the topic for a title; an existing subscription is kept. */
    public void subscribe(TopicInfo topic, String titleId, SubscribeListener listener) {
        // Without an ARN nothing is written and the listener gets onError.
        if (topic.getTopicArn() == null || topic.getTopicArn().isEmpty()) {
            listener.onError();
            return;
        }
        // An existing code is kept, so subscribing again does not make a new id.
        if (!topic.isSubscribed()) {
            // For "arn:aws:sns:region:account:name" the code is "arn:aws:sns:region:account:name:"
            // followed by a random UUID.
            topic.setCode(topic.getTopicArn() + ":" + UUID.randomUUID());
        }
        // Both keys go in one edit, so the ARN entry and the title entry always hold the same
        // code.
        prefs.edit().putString(topic.getTopicArn(), topic.getCode()).putString(titleId, topic.getCode()).apply();
        listener.onSuccess();
    }

    /**
     * Subscribes to the free e-paper topic the first time the e-paper home opens; later opens do
     * not ask again.
     */
    public void subscribe(Activity activity, TopicInfo topic, String topicName) {
        // The result is ignored: even a topic with no ARN marks the first time as done.
        subscribe(topic, topicName, new SubscribeListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError() {
            }
        });
        // The flag lives in the title screen's preferences file, where the e-paper home reads it.
        activity.getSharedPreferences("com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity", Context.MODE_PRIVATE)
                .edit().putBoolean("FIRST_TIME", false).apply();
    }

    /** Ends the subscription with this code, made for the title. */
    public void unsubscribe(String code, String titleId, UnsubscribeListener listener) {
        if (code == null || code.isEmpty()) {
            listener.onError();
            return;
        }
        // Every key holding this code goes too; two titles subscribed to the same topic share one
        // code, so both entries are removed.
        SharedPreferences.Editor editor = prefs.edit().remove(titleId);
        // getAll reads the stored state; the removals stay in the editor until apply, so they do
        // not change this loop.
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (code.equals(entry.getValue())) {
                editor.remove(entry.getKey());
            }
        }
        editor.apply();
        listener.onSuccess();
    }

    /**
     * Whether this device takes pushes at all; switched off while the app changes site.
     */
    public void setNotificationsEnabled(boolean enabled) {
        // Kept in this file, apart from the user's switches in the notification_enable_database
        // preferences.
        prefs.edit().putBoolean("notifications_enabled", enabled).apply();
    }
}
