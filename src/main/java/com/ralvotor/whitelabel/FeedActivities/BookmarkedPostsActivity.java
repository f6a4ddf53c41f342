package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.adapters.SavedStoriesAdapter;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The bookmarks screen the home screen opens: the bookmarked stories, the latest first. A tap
 * opens them in the story screen; the list is read again on return, as bookmarks may have changed
 * there. The home screen is told (RESULT_OK) to redraw its bookmark marks.
 */
public class BookmarkedPostsActivity extends BaseActivity implements SavedStoriesAdapter.StoryClickListener {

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
        getSupportActionBar().setTitle(titleRes());
        emptyView = findViewById(R.id.emptyTV);
        emptyView.setText(emptyTextRes());
        RecyclerView list = findViewById(R.id.savedStoriesRV);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SavedStoriesAdapter(stories, this);
        list.setAdapter(adapter);
        // Set at creation, so the home screen gets RESULT_OK on any return, even when no bookmark
        // changed.
        setResult(Activity.RESULT_OK);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter holds this same list object, so it is refilled in place rather than
        // replaced.
        stories.clear();
        stories.addAll(loadStories());
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The screen's title, the text of its empty list and its stories: another list of saved stories has its own. */
    protected int titleRes() {
        return R.string.bookmarks;
    }

    protected int emptyTextRes() {
        return R.string.no_bookmarks;
    }

    protected ArrayList<NewsStory> loadStories() {
        return FeedDatabaseHelper.getInstance(this).getBookmarks();
    }

    @Override
    public void onStoryClicked(int position) {
        // getClass() names the subclass when one is shown, so each list passes its own name.
        Helper.launchStoryDetail(this, stories, position, 11, null, 1, getClass().getSimpleName());
    }
}
