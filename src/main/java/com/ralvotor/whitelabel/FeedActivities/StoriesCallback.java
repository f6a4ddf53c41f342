package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;

import com.ralvotor.whitelabel.mvp.FeedAdapter;

/**
 * When the listing's adapter reports its native-ad queue empty, asks the listing to load more
 * native ads.
 */
class StoriesCallback implements FeedAdapter.EmptyListener {

    private final CategoryListingView categoryListingView;
    private final Activity activity;

    StoriesCallback(CategoryListingView categoryListingView, Activity activity) {
        this.categoryListingView = categoryListingView;
        this.activity = activity;
    }

    @Override
    public void onEmpty() {
        // Every empty report starts another native-ad load, so the queue is refilled each time the
        // adapter asks.
        categoryListingView.initNativeAds(activity);
    }
}
