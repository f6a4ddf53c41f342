package com.ralvotor.whitelabel.audio;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.FeedActivities.adapters.SavedStoriesAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The recently read stories the home menu opens, the latest read first. A tap opens them in the
 * story screen; the list is read again on return, as reading there moves stories up.
 */
public class RecentReadStoryActivity extends BaseActivity implements SavedStoriesAdapter.StoryClickListener {

    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private SavedStoriesAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_stories);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.recently_read);
        emptyView = findViewById(R.id.emptyTV);
        emptyView.setText(R.string.no_recently_read);
        RecyclerView list = findViewById(R.id.savedStoriesRV);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SavedStoriesAdapter(stories, this);
        list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        stories.clear();
        stories.addAll(FeedDatabaseHelper.getInstance(this).getReadStories());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStoryClicked(int position) {
        Helper.launchStoryDetail(this, stories, position, 11, null, 1, RecentReadStoryActivity.class.getSimpleName());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
