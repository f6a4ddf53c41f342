package com.ralvotor.whitelabel.PersonalisedFeed;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.ralvotor.whitelabel.entity.NewsStory;

/**
 * The local store behind My Feed: stories fetched for the user's preferred categories stay here,
 * so the feed can be shown again without a network. One per process.
 */
@Database(entities = {NewsStory.class}, version = 1, exportSchema = false)
@TypeConverters({StoryEntitiesConverter.class, StoryCategoryArrayConverter.class})
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;

    public abstract StoryDao newsStoryDao();

    // synchronized so that two threads cannot each build a database. The application context keeps
    // the singleton from holding an Activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Built without main-thread queries or migrations, so DAO calls must run off the main
            // thread, and the schema stays at version 1.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "personalised_feed_db").build();
        }
        return instance;
    }
}
