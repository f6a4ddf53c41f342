/*
 * One-shot handoff of a news story list through an enum singleton. takeNewsStories returns the
 * list and clears it, so a second call returns null until it is set again.
 */
package com.ralvotor.whitelabel.FeedActivities;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

public enum NewsStoryHolder {

   INSTANCE;

    private ArrayList<NewsStory> newsStories;

    public static ArrayList<NewsStory> takeNewsStories() {
        ArrayList<NewsStory> tmp = INSTANCE.newsStories;
        INSTANCE.newsStories = null;
        return tmp;
    }
    public static boolean hasNewsStories() {
        return INSTANCE.newsStories != null;
    }
    public static void setNewsStories(ArrayList<NewsStory> newsStories) {
        INSTANCE.newsStories = newsStories;
    }

}
