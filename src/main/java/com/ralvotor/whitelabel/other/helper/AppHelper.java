package com.ralvotor.whitelabel.other.helper;

import android.content.Context;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * The feed screens' view of what the user has read and bookmarked, kept by FeedDatabaseHelper.
 */
public class AppHelper {

    /**
     * Holds no state. Every call goes to FeedDatabaseHelper, and the context only serves to reach
     * it.
     */
    private static AppHelper instance;

    private AppHelper() {
    }

    /**
     * Synchronized so concurrent first calls share one instance. The context is not kept.
     */
    public static synchronized AppHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppHelper();
        }
        return instance;
    }

    /**
     * Records the story in the read stories table, or brings it to the top of the recently read
     * list when it was read before.
     */
    public void markStoryRead(Context context, NewsStory story) {
        FeedDatabaseHelper.getInstance(context).addReadStory(story);
    }

    public ArrayList<String> getReadStoryIds(Context context) {
        return FeedDatabaseHelper.getInstance(context).getReadStoryIds();
    }

    public ArrayList<String> getBookmarkIds(Context context) {
        return FeedDatabaseHelper.getInstance(context).getBookmarkIds();
    }
}
