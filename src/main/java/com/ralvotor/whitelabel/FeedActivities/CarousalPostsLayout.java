/*
 * Each bind overload only sets the zoom-in flag and calls show. show stores the section's state in
 * fields, clears the layout, and either requests the category's first page or reads the list
 * cached under cacheKey. showStories then builds the header, the pager or the empty message from
 * whichever list arrives. A non-empty list is copied into the cache under cacheKey, so a later
 * bind without fromApi shows it without a request. Answers arriving after the layout was bound to
 * another category or key are dropped.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.mvp.FeedPresenter;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CoverflowPageTransformer;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A home section shown as a pager of story cards, one card a page, under the section header: the
 * carousel, the my-feed carousel and the zoom-in carousel, whose side cards are scaled down. Like
 * HorizontalScrollPostsLayout it shows the section's cached stories, or requests the category's
 * first page when the cache has none.
 */
public class CarousalPostsLayout extends LinearLayout {

    private Activity activity;
    private Category category;
    private SectionConfig sectionConfig;
    private HashMap<Integer, ArrayList<NewsStory>> postCache;
    private int cacheKey;
    private boolean zoomIn;

    public CarousalPostsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void bind(ArrayList<NewsStory> stories, SectionConfig sectionConfig, Activity activity, boolean highlightRead, Category category, HashMap<Integer, ArrayList<NewsStory>> postCache, int cacheKey, boolean fromApi, boolean hasMore) {
        // zoomIn is set on every bind, so a zoom-in setting from an earlier bind of this layout
        // does not carry over.
        this.zoomIn = false;
        show(sectionConfig, activity, category, postCache, cacheKey, fromApi);
    }

    /**
     * The my-feed carousel: a set sectionFlag asks for the stories again even when they are cached,
     * as after the user changed the categories of the feed.
     */
    public void bind(ArrayList<NewsStory> stories, SectionConfig sectionConfig, Activity activity, boolean highlightRead, Category category, HashMap<Integer, ArrayList<NewsStory>> postCache, int cacheKey, boolean fromApi, boolean hasMore, boolean sectionFlag) {
        this.zoomIn = false;
        // With fromApi false and sectionFlag true, the request is still made.
        show(sectionConfig, activity, category, postCache, cacheKey, fromApi || sectionFlag);
    }

    /**
     * The zoom-in carousel (view types 35, and 43 for good news).
     */
    public void bind(ArrayList<NewsStory> stories, Activity activity, boolean highlightRead, Category category, HashMap<Integer, ArrayList<NewsStory>> postCache, int cacheKey, boolean fromApi, boolean hasMore, SectionConfig sectionConfig, int viewType) {
        this.zoomIn = true;
        show(sectionConfig, activity, category, postCache, cacheKey, fromApi);
    }

    private void show(SectionConfig sectionConfig, Activity activity, Category category, HashMap<Integer, ArrayList<NewsStory>> postCache, int cacheKey, boolean fromApi) {
        this.sectionConfig = sectionConfig;
        this.activity = activity;
        this.category = category;
        this.postCache = postCache;
        this.cacheKey = cacheKey;
        // The previous binding's views go at once, so the layout stays empty while a request is
        // pending.
        removeAllViews();
        if (Helper.isNotEmpty(category.bgColor)) setBackgroundColor(Color.parseColor(category.bgColor));
        if (fromApi) {
            FeedPresenter feedPresenter = FeedPresenter.getInstance(activity);
            // The URL asks for page 1 of the category, 20 stories per page.
            feedPresenter.loadFeed(category, feedPresenter.getFeedUrl(category.categoryId, 1, 20), new FeedPresenter.FeedSuccessListener() {
                @Override
                public void onSuccess(ArrayList<DataModel> data, int position, boolean replace) {
                    // The captured category (compared by reference) and key are checked against
                    // the fields. After a rebind to another section one of them differs, so the
                    // stale answer is ignored instead of replacing the new section.
                    if (category != CarousalPostsLayout.this.category || cacheKey != CarousalPostsLayout.this.cacheKey) return;
                    // Only the first data model's stories are shown.
                    showStories(data.get(0).getNewStories());
                }
            }, new FeedPresenter.FeedErrorListener() {
                @Override
                public void onError() {
                    if (category != CarousalPostsLayout.this.category || cacheKey != CarousalPostsLayout.this.cacheKey) return;
                    // A failed request shows the empty message rather than leaving the layout
                    // blank.
                    showStories(new ArrayList<>());
                }
            }, true, 0, null, false, 1, true);
        } else {
            // A key missing from the cache gives null, which showStories treats like an empty
            // list.
            showStories(postCache.get(cacheKey));
        }
    }

    private void showStories(ArrayList<NewsStory> stories) {
        // Cleared again so that each call leaves exactly one inflated section view in the layout.
        removeAllViews();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.carousal_posts_layout, this, false);
        TextView sectionName = view.findViewById(R.id.sectionName);
        TextView viewAll = view.findViewById(R.id.viewAll_tv);
        TextView noData = view.findViewById(R.id.noData_tv);
        ViewPager pager = view.findViewById(R.id.carousalPager);

        HeaderConfig headerConfig = sectionConfig != null ? sectionConfig.headerConfig : null;
        // The header is shown only when headerConfig.status is true. Otherwise both the section
        // name and the view-all link are hidden.
        if (headerConfig != null && headerConfig.status) {
            sectionName.setText(category.Name);
            sectionName.setTextColor(Color.parseColor(headerConfig.headerFontColor));
            sectionName.setTextSize(headerConfig.headerFontSizeMobile);
            if (headerConfig.viewAllConfig.status) {
                viewAll.setText(headerConfig.viewAllConfig.text);
                viewAll.setTextColor(Color.parseColor(headerConfig.viewAllConfig.color));
                // The cast requires the activity passed to bind to be a MainActivityNewDesign. Any
                // other activity throws ClassCastException on the tap.
                viewAll.setOnClickListener(v -> ((MainActivityNewDesign) activity).handleCategoryClick(category, false, 0));
            } else {
                viewAll.setVisibility(GONE);
            }
        } else {
            sectionName.setVisibility(GONE);
            viewAll.setVisibility(GONE);
        }

        if (stories == null || stories.isEmpty()) {
            pager.setVisibility(GONE);
            noData.setVisibility(VISIBLE);
        } else {
            // Cache and adapter share this copy, so later changes to the list passed in reach
            // neither.
            ArrayList<NewsStory> posts = new ArrayList<>(stories);
            postCache.put(cacheKey, posts);
            noData.setVisibility(GONE);
            if (zoomIn) {
                // Only the zoom-in variant gets the coverflow transformer. Each call inflates a
                // fresh pager, so the other variants page plainly.
                pager.setPageTransformer(false, new CoverflowPageTransformer(activity));
            }
            pager.setAdapter(new StoryPagerAdapter(posts));
        }
        addView(view);
    }

    private class StoryPagerAdapter extends PagerAdapter {
        private final ArrayList<NewsStory> posts;

        StoryPagerAdapter(ArrayList<NewsStory> posts) {
            this.posts = posts;
        }

        @Override
        public int getCount() {
            return posts.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so an identity check
            // matches view to key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            NewsStory story = posts.get(position);
            View page = LayoutInflater.from(container.getContext()).inflate(R.layout.section_story_item, container, false);
            ((TextView) page.findViewById(R.id.storyTitle)).setText(story.title);
            ImageView image = page.findViewById(R.id.storyImage);
            // The full image is preferred and the thumbnail used when it is empty. With neither,
            // nothing is loaded.
            String imageUrl = Helper.isNotEmpty(story.fullImage) ? story.fullImage : story.thumbImage;
            if (Helper.isNotEmpty(imageUrl)) {
                Picasso.with(activity).load(imageUrl).placeholder(R.drawable.placeholder_default_image).into(image);
            }
            // The whole list and this page's position go to Helper.launchStoryDetail.
            page.setOnClickListener(v -> Helper.launchStoryDetail(activity, posts, position, 2, category, 1, "Home"));
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the view that instantiateItem returned, hence the cast.
            container.removeView((View) object);
        }
    }
}
