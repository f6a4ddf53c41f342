package app.feed.modules.custom;

import android.app.Activity;
import android.view.View;

import app.feed.modules.misc.MiscellaneousSectionView;

import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The "multi_tv" home section: the live TV banner; a tap opens live TV.
 */
public class CustomSectionView {

    private final Activity activity;

    public CustomSectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        // Name and banner come from the custom_misc binding, so this row needs the same layout
        // ids.
        MiscellaneousSectionView.bindBanner(activity, itemView, category);
        // Set on every bind, replacing the listener of whatever section this recycled view showed
        // before.
        itemView.setOnClickListener(v -> Helper.openLiveTv(activity));
    }
}
