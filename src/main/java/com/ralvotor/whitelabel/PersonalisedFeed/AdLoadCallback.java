/*
 * Receives a batch of loaded native ads for PersonalisedFeedFragment and stores the queue on the
 * fragment. Once the adapter exists, it hands that queue to the adapter with a
 * FeedRefreshCallback, so an emptied queue asks for more ads, and then redraws the list.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.app.Activity;

import com.ralvotor.whitelabel.other.utilities.NativeAdHelper;

import java.util.Queue;

class AdLoadCallback implements NativeAdHelper.NativeAdsLoadedListener {

    final PersonalisedFeedFragment personalisedFeedFragment;
    final Activity activity;

    AdLoadCallback(PersonalisedFeedFragment personalisedFeedFragment, Activity activity) {
        this.personalisedFeedFragment = personalisedFeedFragment;
        this.activity = activity;
    }

    @Override
    public void onAdsLoaded(Queue<com.google.android.gms.ads.formats.UnifiedNativeAd> nativeAdItemQueue) {
        personalisedFeedFragment.setAdQueue(nativeAdItemQueue);
        // The adapter is created in initViews. Ads that arrive before that are only stored, and
        // refreshAdapter binds them later through getAdQueue.
        if (personalisedFeedFragment.feedAdapter != null) {
            personalisedFeedFragment.feedAdapter.bindAdQueue(personalisedFeedFragment.getAdQueue(), new FeedRefreshCallback(this));
            personalisedFeedFragment.feedAdapter.notifyDataSetChanged();
        }
    }

}
