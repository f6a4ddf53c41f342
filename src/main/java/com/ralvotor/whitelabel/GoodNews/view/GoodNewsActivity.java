/*
 * Fetches the publisher's good-news stories when the screen is created and lists them, each with a
 * title, a formatted date and an image. onCreate sets up the toolbar and views, then calls
 * loadGoodNews. Its Volley callbacks hide the progress bar and then either fill the shared stories
 * list and attach the adapter, or show the no-data message. The adapter reads that same list for
 * every row, and a tap hands the whole list and the row's position to the story detail screen.
 */
package com.ralvotor.whitelabel.GoodNews.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.GoodNewsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The good news: a list of the publisher's uplifting stories, titled as the config's good-news
 * feature says. A tap opens the story screen on that story.
 */
public class GoodNewsActivity extends BaseActivity {
    /**
     * Filled only by the success callback and read by the adapter. The adapter is attached after
     * the list is filled, so it is never bound to a partly filled list.
     */
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private RecyclerView storiesView;
    private ProgressBar progressBar;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_good_news);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The config may have no good-news entry; then the title falls back to "Good News".
        GoodNewsConfig goodNewsConfig = AppConfiguration.getInstance(this).platFormConfig.featuresConfig.getGoodNewsConfig();
        getSupportActionBar().setTitle(goodNewsConfig != null ? goodNewsConfig.getTitle() : "Good News");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        storiesView = findViewById(R.id.goodNewsRV);
        storiesView.setLayoutManager(new LinearLayoutManager(this));
        progressBar = findViewById(R.id.progress_bar);
        noDataView = findViewById(R.id.noData_tv);
        loadGoodNews();
    }

    private void loadGoodNews() {
        progressBar.setVisibility(View.VISIBLE);
        String url = AppConfiguration.GOOD_NEWS_URL + AppConfiguration.getInstance(this).websiteKey;
        NetworkManager.getInstance(this).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // A false or missing "status" is treated the same as a missing "data" array: both
                // leave the list empty and end in the no-data message.
                JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
                // The null check sits in the loop condition, so a null array skips the loop.
                // Entries that are not objects are skipped, so [obj, "x", obj] gives two stories.
                for (int i = 0; data != null && i < data.length(); i++) {
                    if (data.optJSONObject(i) != null)
                        stories.add(new NewsStory(data.optJSONObject(i)));
                }
                if (stories.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    // The adapter is attached only when there is data, so the no-data message
                    // never shows next to an empty list.
                    storiesView.setAdapter(new GoodNewsAdapter());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network or server error nothing is added, so only the no-data message
                // shows.
                progressBar.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
            }
        }, false);
    }

    private class GoodNewsAdapter extends RecyclerView.Adapter<GoodNewsAdapter.StoryHolder> {

        @NonNull
        @Override
        public StoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new StoryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.good_news_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull StoryHolder holder, final int position) {
            NewsStory story = stories.get(position);
            holder.title.setText(story.title);
            // Renders the story date as day, short month and year, followed by a 12-hour time with
            // AM/PM.
            holder.date.setText(Helper.formatDate(story.dateString, "dd MMM yyyy, hh:mm a"));
            // Prefers the thumbnail and uses the full image when the thumbnail is empty. When both
            // are empty, the placeholder is set directly and Picasso is not called.
            String image = Helper.isNotEmpty(story.thumbImage) ? story.thumbImage : story.fullImage;
            if (Helper.isNotEmpty(image)) {
                Picasso.with(GoodNewsActivity.this).load(image).placeholder(R.drawable.placeholder_default_image).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.placeholder_default_image);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the whole list and the tapped position. The position is captured at
                    // bind time, which stays correct because the list is not changed after the
                    // adapter is attached.
                    Helper.launchStoryDetail(GoodNewsActivity.this, stories, position, 2, null, 1, "Good News");
                }
            });
        }

        @Override
        public int getItemCount() {
            return stories.size();
        }

        class StoryHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;
            final TextView date;

            StoryHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.storyIV);
                title = itemView.findViewById(R.id.titleTV);
                date = itemView.findViewById(R.id.dateTV);
            }
        }
    }
}
