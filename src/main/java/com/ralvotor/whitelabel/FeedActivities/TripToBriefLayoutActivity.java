package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.View;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;

/**
 * The one-time guide to the brief pages, shown over them the first time one opens: how to move
 * from brief to brief. A tap anywhere closes it.
 */
public class TripToBriefLayoutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_to_brief_layout);
        // getSupportActionBar is null when the theme has no action bar.
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        };
        // Both the overlay and its button close the guide, so a tap anywhere dismisses it.
        findViewById(R.id.briefTripLayout).setOnClickListener(close);
        findViewById(R.id.briefTripButton).setOnClickListener(close);
    }
}
