/*
 * Each bind sends a fresh request and rebuilds the covers when it answers. The row itself and
 * every cover open the same all-posts screen, with no post passed along.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.network.NetworkManager;

import com.ralvotor.whitelabel.FeedActivities.FabricateAllPostActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * The "fabrication" home section: the covers of the first page of fabricated (video) posts under
 * the section's name; a tap opens the list of all of them.
 */
public class FabricationSectionView {

    private final Activity activity;

    public FabricationSectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        ((TextView) itemView.findViewById(R.id.sectionName)).setText(category.Name);
        LinearLayout covers = itemView.findViewById(R.id.coversLL);
        itemView.setOnClickListener(v -> activity.startActivity(new Intent(activity, FabricateAllPostActivity.class)));
        // The URL is the base plus the website key plus "/page/1/record/20", so it always asks for
        // the first 20 posts and nothing here pages further.
        String url = AppConfiguration.FABRICATED_API_URL + AppConfiguration.getInstance().websiteKey + "/page/1/record/20";
        // As in FeedPresenter, the last argument of requestJson is its cache flag. On error the
        // covers are simply emptied.
        NetworkManager.getInstance(activity).requestJson(url, response -> {
            // A reply whose status is false, or that has no data array, counts as no posts: the
            // covers are cleared and none are added.
            JSONArray posts = response.optBoolean("status") ? response.optJSONArray("data") : null;
            // Clearing inside the callback keeps the old covers visible until the answer arrives.
            covers.removeAllViews();
            for (int i = 0; posts != null && i < posts.length(); i++) {
                View cover = LayoutInflater.from(activity).inflate(R.layout.section_story_item, covers, false);
                ((TextView) cover.findViewById(R.id.storyTitle)).setText(posts.optJSONObject(i).optString("title"));
                // A missing cover_image gives "", and the cover keeps its layout image.
                String image = posts.optJSONObject(i).optString("cover_image");
                if (Helper.isNotEmpty(image)) {
                    Picasso.with(activity).load(image).placeholder(R.drawable.placeholder_default_image).into((ImageView) cover.findViewById(R.id.storyImage));
                }
                cover.setOnClickListener(v -> activity.startActivity(new Intent(activity, FabricateAllPostActivity.class)));
                covers.addView(cover);
            }
        }, error -> covers.removeAllViews(), true);
    }
}
