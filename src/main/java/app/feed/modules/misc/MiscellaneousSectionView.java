/*
 * Binds banner-style home sections. The static bindBanner is shared with the live-TV and e-paper
 * sections: it shows the name and, for a BannerCategory, sizes and loads the image. bind adds the
 * tap handling this section needs, which opens the section's tvUrl.
 */
package app.feed.modules.misc;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

/**
 * The "custom_misc" home section: the section's banner with its name; a tap opens its "url", in
 * the app's web screen or, for a link that leaves the app, outside it.
 */
public class MiscellaneousSectionView {

    private final Activity activity;

    public MiscellaneousSectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        bindBanner(activity, itemView, category);
        // Only a BannerCategory carries a tvUrl, so any other category gets its name and no tap
        // handler here.
        if (!(category instanceof BannerCategory)) return;
        String url = ((BannerCategory) category).tvUrl;
        itemView.setOnClickListener(v -> {
            // The url is checked at tap time; an empty one makes the tap do nothing.
            if (!Helper.isNotEmpty(url)) return;
            // A link that leaves the app goes to ACTION_VIEW so the system picks the app; any
            // other link opens in WebViewActivity under the "url" extra.
            if (Helper.isExternalUrl(url)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } else {
                activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", url));
            }
        });
    }

    /**
     * Shows a banner section's name and image (at the section's height) in custom_miscellaneous_layout.
     */
    public static void bindBanner(Activity activity, View itemView, Category category) {
        TextView name = itemView.findViewById(R.id.sectionName);
        ImageView banner = itemView.findViewById(R.id.banner);
        name.setText(category.Name);
        // An empty name is hidden so it leaves no blank row above the banner.
        name.setVisibility(Helper.isNotEmpty(category.Name) ? View.VISIBLE : View.GONE);
        if (category instanceof BannerCategory) {
            BannerCategory section = (BannerCategory) category;
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            // The section's height is applied as a layout-params height, which Android reads in
            // pixels.
            params.height = section.height;
            banner.setLayoutParams(params);
            // Without a banner URL no image is requested.
            if (Helper.isNotEmpty(section.banner)) {
                Picasso.with(activity).load(section.banner).placeholder(R.drawable.placeholder_default_image).into(banner);
            }
        }
    }
}
