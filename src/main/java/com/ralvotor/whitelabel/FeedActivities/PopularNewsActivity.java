/*
 * Loads a number of popular stories in one JSON request and shows them in a ViewPager, one
 * fragment per story. onCreate reads the count and toolbar title from the popular-news config,
 * falling back to 10 and "Popular Posts" when that config is absent, and picks the card design
 * before starting the load. The response fills the stories list, and only then is the pager
 * adapter set, so the pager never sees a partly filled list. Each page gets its own story, the
 * whole list, the card design and its position.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PopularNewsConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The most read posts, one card per page (PopularNewsFragment). The count and title come from the
 * config's popular-news feature; the card design is the news listing's lead card. The class name
 * is also the prefs file of the popular-news alarm (popular_alram_recieve_time).
 */
public class PopularNewsActivity extends BaseActivity {
    private ViewPager pager;
    private ProgressBar progressBar;
    private TextView noDataView;
    /**
     * Filled once by the response; the pager adapter reads it for both its count and its pages.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private CardConfig cardConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popular_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        pager = findViewById(R.id.pager);
        progressBar = findViewById(R.id.progress_bar);
        noDataView = findViewById(R.id.noData_tv);

        AppConfiguration configuration = AppConfiguration.getInstance(this);
        PopularNewsConfig popularNewsConfig = configuration.platFormConfig.featuresConfig.popularNewsConfig;
        getSupportActionBar().setTitle(popularNewsConfig != null ? popularNewsConfig.getTitle() : "Popular Posts");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SectionConfig listing = configuration.design.newsCategoryConfig;
        // The featured card design is used when set, otherwise the listing's other-card design.
        cardConfig = listing.featuredCardConfig != null ? listing.featuredCardConfig : listing.otherCardConfig;
        loadPopularNews(popularNewsConfig != null ? popularNewsConfig.getCount() : 10);
    }

    private void loadPopularNews(int count) {
        // For a count of 10 the address ends with the website key followed by "/record/10".
        String url = AppConfiguration.POPULAR_NEWS_URL + AppConfiguration.getInstance(this).websiteKey + "/record/" + count;
        progressBar.setVisibility(View.VISIBLE);
        NetworkManager.getInstance(this).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // Both a true status and a data array are needed; with either missing, data is
                // null and the empty view shows.
                JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
                if (data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        // Entries that are not JSON objects are skipped.
                        if (data.optJSONObject(i) != null)
                            stories.add(new NewsStory(data.optJSONObject(i)));
                    }
                }
                if (stories.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // The adapter is set only once the list is full; set earlier, its count would
                    // change without a notify.
                    pager.setAdapter(new PopularNewsPagerAdapter(getSupportFragmentManager()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On error the pager stays without an adapter and the empty view shows.
                noDataView.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    private class PopularNewsPagerAdapter extends FragmentStatePagerAdapter {

        PopularNewsPagerAdapter(FragmentManager fragmentManager) {
            // BEHAVIOR_SET_USER_VISIBLE_HINT keeps setUserVisibleHint being called on the pages,
            // which fragments that act on that hint depend on.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            // Called whenever a page is needed; FragmentStatePagerAdapter drops pages far off
            // screen and asks for them here again.
            return PopularNewsFragment.newInstance(stories.get(position), stories, cardConfig, position);
        }

        @Override
        public int getCount() {
            return stories.size();
        }
    }
}
