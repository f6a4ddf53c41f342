// Stand-in for Google Tag Manager's install-referrer receiver (play-services-tagmanager is not served here).
package com.google.android.gms.tagmanager;

import com.google.android.gms.analytics.CampaignTrackingReceiver;

public class InstallReferrerReceiver extends CampaignTrackingReceiver {
}
