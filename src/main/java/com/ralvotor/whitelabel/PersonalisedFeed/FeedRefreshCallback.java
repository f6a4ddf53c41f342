/*
 * Listens for the adapter's empty ad queue and asks the fragment to load more native ads. The
 * field named personalisedFeedFragment holds the AdLoadCallback, which supplies both the fragment
 * and its activity.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import com.ralvotor.whitelabel.mvp.FeedAdapter;

class FeedRefreshCallback implements FeedAdapter.EmptyListener {

    final AdLoadCallback personalisedFeedFragment;

    FeedRefreshCallback(AdLoadCallback personalisedFeedFragment) {
        this.personalisedFeedFragment = personalisedFeedFragment;
    }

    @Override
    public void onEmpty() {
        personalisedFeedFragment.personalisedFeedFragment.loadNativeAds(personalisedFeedFragment.activity);
    }

}
