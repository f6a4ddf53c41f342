/*
 * Header styling is applied only when the section's header config is present and on. After a
 * network load, the stories are stored in the caller's map under this row's position, so a later
 * bind with empty false redraws them without a request. showStories is shared by the cached path,
 * the loaded path and the error path, which passes an empty list.
 */
package com.ralvotor.whitelabel.mvp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.NewPhotoGallery.PhotoGalleryActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A "category_detail" home section (view type 37): the category's name and "view all" over its
 * latest stories. The stories come from the section cache, or, when it has none (empty), from the
 * category's first page; "view all" goes to onCategorySelected.
 */
public abstract class CategorySectionBinder {

    public abstract void onCategorySelected(Category category);

    public void bind(View itemView, Activity activity, Category category, SectionConfig sectionConfig, HashMap<Integer, ArrayList<NewsStory>> storyCache,
                     int position, boolean empty, boolean loadingMore) {
        TextView sectionName = itemView.findViewById(R.id.sectionName);
        TextView viewAll = itemView.findViewById(R.id.viewAll_tv);
        sectionName.setText(category.Name);
        // sectionConfig may be null; the header then keeps the layout's default look.
        HeaderConfig headerConfig = sectionConfig != null ? sectionConfig.headerConfig : null;
        if (headerConfig != null && headerConfig.status) {
            // Color.parseColor needs colour strings such as "#RRGGBB" in the header and view-all
            // config.
            sectionName.setTextColor(Color.parseColor(headerConfig.headerFontColor));
            sectionName.setTextSize(headerConfig.headerFontSizeMobile);
            viewAll.setVisibility(headerConfig.viewAllConfig.status ? View.VISIBLE : View.GONE);
            viewAll.setText(headerConfig.viewAllConfig.text);
            viewAll.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
        }
        viewAll.setOnClickListener(v -> onCategorySelected(category));

        // When empty is false, storyCache must already hold a list for this position, because no
        // request is made.
        if (!empty) {
            showStories(itemView, activity, category, storyCache.get(position));
            return;
        }
        FeedPresenter feedPresenter = FeedPresenter.getInstance(activity);
        // A category with no positive postCount asks for 5 stories: postCount 0 gives a page of 5,
        // and postCount 8 gives 8.
        int count = category.postCount > 0 ? category.postCount : 5;
        // The trailing arguments ask for a cacheable page 1 on the home path with no loading
        // callback, so no spinner is shown. The 0 is passed as the position, but the listener uses
        // the row's own position instead.
        feedPresenter.loadFeed(category, feedPresenter.getFeedUrl(category.categoryId, 1, count), new FeedPresenter.FeedSuccessListener() {
            @Override
            public void onSuccess(ArrayList<DataModel> data, int index, boolean replace) {
                // The reply carries one model, so data.get(0) holds this category's page; its
                // stories are copied into a new list before caching.
                ArrayList<NewsStory> stories = new ArrayList<>(data.get(0).getNewStories());
                // Caching under the row's position lets the next bind of this row skip the
                // request.
                storyCache.put(position, stories);
                showStories(itemView, activity, category, stories);
            }
        }, new FeedPresenter.FeedErrorListener() {
            @Override
            public void onError() {
                // On failure the row is emptied and shows the no-data text.
                showStories(itemView, activity, category, new ArrayList<>());
            }
        }, true, 0, null, false, 1, true);
    }

    private void showStories(View itemView, Activity activity, Category category, ArrayList<NewsStory> stories) {
        LinearLayout list = itemView.findViewById(R.id.storiesLL);
        TextView noData = itemView.findViewById(R.id.noData_tv);
        // Clearing first keeps a rebind from adding rows on top of ones already there.
        list.removeAllViews();
        noData.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
        for (int i = 0; i < stories.size(); i++) {
            NewsStory story = stories.get(i);
            View row = LayoutInflater.from(activity).inflate(R.layout.section_story_item, list, false);
            ((TextView) row.findViewById(R.id.storyTitle)).setText(story.title);
            // The full image is preferred and the thumbnail is used only when it is empty. With
            // neither, the row keeps the layout's image.
            String imageUrl = Helper.isNotEmpty(story.fullImage) ? story.fullImage : story.thumbImage;
            if (Helper.isNotEmpty(imageUrl)) {
                Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into((ImageView) row.findViewById(R.id.storyImage));
            }
            // This is a final copy of i for the click lambda. The detail screen opens at this
            // index within the whole list.
            int index = i;
            row.setOnClickListener(v -> {
                // A photo story opens the gallery, as it does in a category's feed.
                if (story.categoryType.equalsIgnoreCase("photos")) {
                    activity.startActivity(new Intent(activity, PhotoGalleryActivity.class).putExtra("post", story));
                } else {
                    // Other stories open the story detail over this section's list, starting at
                    // the tapped row.
                    Helper.launchStoryDetail(activity, stories, index, 2, category, 1, "Home");
                }
            });
            list.addView(row);
        }
    }
}
