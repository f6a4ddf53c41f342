/*
 * Binds the e-paper home section: the shared banner binder fills in the name and image, then a tap
 * anywhere on the item launches the e-paper.
 */
package app.feed.modules.epaper;

import android.app.Activity;
import android.view.View;

import app.feed.modules.misc.MiscellaneousSectionView;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The "EpaperCategories_Collection" home section: the e-paper banner; a tap opens the e-paper.
 */
public class EpaperCollectionView {

    private final Activity activity;

    public EpaperCollectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        MiscellaneousSectionView.bindBanner(activity, itemView, category);
        // Setting the listener on every bind replaces the one left on a recycled item view.
        itemView.setOnClickListener(v -> Helper.launchEpaper(activity));
    }
}
