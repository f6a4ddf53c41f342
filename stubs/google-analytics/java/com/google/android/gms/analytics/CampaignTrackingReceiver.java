// Stand-in for Google Analytics' install-referrer receiver (play-services-analytics-impl is not served here).
// It takes the referrer the app forwards and keeps it in the log; no analytics service is reached.
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CampaignTrackingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(getClass().getSimpleName(), "install referrer: " + intent.getStringExtra("referrer"));
    }
}
