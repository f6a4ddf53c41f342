package com.ralvotor.whitelabel.audio;

import com.ralvotor.whitelabel.FeedActivities.BookmarkedPostsActivity;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * The recently read stories the home menu opens, the latest read first: the bookmarks screen's
 * list, of the read stories. The list is read again on return, as reading moves stories up.
 */
public class RecentReadStoryActivity extends BookmarkedPostsActivity {

    @Override
    protected int titleRes() {
        return R.string.recently_read;
    }

    @Override
    protected int emptyTextRes() {
        return R.string.no_recently_read;
    }

    @Override
    protected ArrayList<NewsStory> loadStories() {
        // Read again on every call and shown in the database helper's order, with no sorting here.
        return FeedDatabaseHelper.getInstance(this).getReadStories();
    }
}
