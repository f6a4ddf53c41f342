package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;

/**
 * The notification hub: the past notifications of the chosen language, in the
 * NotificationHubFragment its layout holds. Opened from the home menu, the feed's banner and a
 * push.
 */
public class NotificationHubActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds the NotificationHubFragment, so this screen adds nothing beyond its
        // toolbar.
        setContentView(R.layout.activity_notification_hub);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is fixed here, not taken from resources or config.
        getSupportActionBar().setTitle("Notification Hub");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}
