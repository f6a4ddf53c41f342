package com.ralvotor.whitelabel.Cricket;

import android.app.Activity;
import android.view.View;

import app.feed.modules.webview.WebViewCardView;

import com.ralvotor.whitelabel.entity.Category;

/**
 * The "cricket" home section: the publisher's live score card, a page at the section's "url",
 * shown inside the feed as a web card is.
 */
public class CricketSectionView {

    private final Activity activity;

    public CricketSectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        // A new WebViewCardView is made on each bind. The section binds from its Category just as
        // a web card does.
        new WebViewCardView(activity).bind(itemView, category);
    }
}
