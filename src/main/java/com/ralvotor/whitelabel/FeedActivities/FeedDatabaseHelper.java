/*
 * Keeps three tables in one SQLite file, each keyed by an id and carrying a time column that
 * orders reads newest first. Stories are turned into bytes through Parcel on write and rebuilt
 * through NewsStory.CREATOR on read, so a stored row stays readable only while NewsStory's parcel
 * layout does. Every write is an insert that replaces on conflict, so each id has at most one row
 * and writing it again refreshes its time. Callers share one instance from getInstance; the
 * private helpers count, readStories and readIds run the queries behind the public getters.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Parcel;

import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.polls.VotedPoll;

import java.util.ArrayList;

/**
 * The app's own SQLite store: bookmarked stories, the stories the user has read (newest first)
 * and the polls the user has voted on. Stories are kept whole, as their parcel, so a bookmark or a
 * recently read story opens as it was saved.
 */
public class FeedDatabaseHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens this file at this version; onCreate runs only when the file does not
     * exist yet.
     */
    private static final String DATABASE_NAME = "feed_database.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_BOOKMARKS = "Bookmarks";
    public static final String TABLE_READ_STORIES = "ReadStories";
    public static final String TABLE_VOTED_POLLS = "VotedPolls";

    /**
     * Created on first use and shared; getInstance is synchronized so two threads cannot each
     * build a helper.
     */
    private static FeedDatabaseHelper instance;

    public static synchronized FeedDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new FeedDatabaseHelper(context);
        }
        return instance;
    }

    public FeedDatabaseHelper(Context context) {
        // The application context is kept, so the long-lived singleton does not hold on to an
        // Activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each id column is the primary key, which is what makes CONFLICT_REPLACE swap an existing
        // row instead of adding a second one.
        db.execSQL("CREATE TABLE " + TABLE_BOOKMARKS + " (postId TEXT PRIMARY KEY, story BLOB, savedOn INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_READ_STORIES + " (postId TEXT PRIMARY KEY, story BLOB, readOn INTEGER)");
        db.execSQL("CREATE TABLE " + TABLE_VOTED_POLLS + " (pollId TEXT PRIMARY KEY, optionId TEXT, votedOn INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /*--Bookmarks--*/

    public boolean isBookmarked(String postId) {
        // A null id returns false before any query is made.
        return postId != null && count(TABLE_BOOKMARKS, "postId = ?", new String[]{postId}) > 0;
    }

    /**
     * Saving a story again replaces the stored copy and moves it to the top of the list.
     */
    public void addBookmark(NewsStory story) {
        ContentValues values = new ContentValues();
        values.put("postId", story.postId);
        values.put("story", marshall(story));
        values.put("savedOn", System.currentTimeMillis());
        // CONFLICT_REPLACE deletes the row with the same postId and inserts this one, so the
        // stored parcel and savedOn are both new.
        getWritableDatabase().insertWithOnConflict(TABLE_BOOKMARKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeBookmark(String postId) {
        // Deleting an id that is not stored changes nothing.
        getWritableDatabase().delete(TABLE_BOOKMARKS, "postId = ?", new String[]{postId});
    }

    public void clearBookmarks() {
        // A null where clause deletes every row.
        getWritableDatabase().delete(TABLE_BOOKMARKS, null, null);
    }

    /**
     * Bookmarked stories, the latest saved first.
     */
    public ArrayList<NewsStory> getBookmarks() {
        // Rows whose bytes no longer parse are left out, so this list can be shorter than
        // getBookmarkIds.
        return readStories(TABLE_BOOKMARKS, "savedOn");
    }

    public ArrayList<String> getBookmarkIds() {
        return readIds(TABLE_BOOKMARKS, "savedOn");
    }

    /*--Read stories--*/

    /**
     * Records a read; reading a story again only updates its time.
     */
    public void addReadStory(NewsStory story) {
        ContentValues values = new ContentValues();
        values.put("postId", story.postId);
        values.put("story", marshall(story));
        values.put("readOn", System.currentTimeMillis());
        // The replace writes the whole row, so the stored parcel is also the one passed now, not
        // only readOn.
        getWritableDatabase().insertWithOnConflict(TABLE_READ_STORIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int countReadStories() {
        // Counts rows without unmarshalling them, so rows that no longer parse are counted too.
        return count(TABLE_READ_STORIES, null, null);
    }

    /**
     * Read stories, the latest read first.
     */
    public ArrayList<NewsStory> getReadStories() {
        return readStories(TABLE_READ_STORIES, "readOn");
    }

    public ArrayList<String> getReadStoryIds() {
        return readIds(TABLE_READ_STORIES, "readOn");
    }

    /*--Voted polls--*/

    public void addVotedPoll(String pollId, String optionId) {
        ContentValues values = new ContentValues();
        values.put("pollId", pollId);
        values.put("optionId", optionId);
        values.put("votedOn", System.currentTimeMillis());
        // One row per poll: voting on it again replaces the option and the time.
        getWritableDatabase().insertWithOnConflict(TABLE_VOTED_POLLS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The polls voted on, read from the given table (callers pass TABLE_VOTED_POLLS).
     */
    public ArrayList<VotedPoll> getVotedPolls(String table) {
        ArrayList<VotedPoll> polls = new ArrayList<>();
        // The table name comes from the caller and must have pollId, optionId and votedOn columns;
        // of the three tables here only TABLE_VOTED_POLLS does.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"pollId", "optionId"}, null, null, null, null, "votedOn DESC");
        try {
            while (cursor.moveToNext()) {
                polls.add(new VotedPoll(cursor.getString(0), cursor.getString(1)));
            }
        } finally {
            // Closed in finally, so the cursor is released even if building a VotedPoll throws.
            cursor.close();
        }
        return polls;
    }

    /*--Transactions around a group of reads or writes--*/

    public void beginTransaction() {
        // Pair with finishTransaction on the same thread; the writes between the two are committed
        // together.
        getWritableDatabase().beginTransaction();
    }

    public void finishTransaction() {
        SQLiteDatabase db = getWritableDatabase();
        // Success is marked before ending, so this method always commits the group and never rolls
        // it back.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /*--Helpers--*/

    private int count(String table, String selection, String[] args) {
        Cursor cursor = getReadableDatabase().query(table, new String[]{"COUNT(*)"}, selection, args, null, null, null);
        try {
            // COUNT(*) returns one row; the moveToFirst check only guards an empty cursor, giving
            // 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private ArrayList<NewsStory> readStories(String table, String timeColumn) {
        ArrayList<NewsStory> stories = new ArrayList<>();
        // timeColumn is pasted into the SQL text, so it must be a column name such as savedOn or
        // readOn.
        Cursor cursor = getReadableDatabase().query(table, new String[]{"story"}, null, null, null, null, timeColumn + " DESC");
        try {
            while (cursor.moveToNext()) {
                // unmarshall returns null for bytes that do not read; those rows are skipped here
                // but stay in the table.
                NewsStory story = unmarshall(cursor.getBlob(0));
                if (story != null) {
                    stories.add(story);
                }
            }
        } finally {
            cursor.close();
        }
        return stories;
    }

    private ArrayList<String> readIds(String table, String timeColumn) {
        ArrayList<String> ids = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query(table, new String[]{"postId"}, null, null, null, null, timeColumn + " DESC");
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return ids;
    }

    private static byte[] marshall(NewsStory story) {
        Parcel parcel = Parcel.obtain();
        try {
            // Flag 0 writes the story as a plain value, without PARCELABLE_WRITE_RETURN_VALUE.
            story.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            // marshall has already copied the bytes out, so the parcel can go back to the pool.
            parcel.recycle();
        }
    }

    /**
     * A row saved by an older NewsStory layout that no longer reads is skipped.
     */
    private static NewsStory unmarshall(byte[] bytes) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // unmarshall leaves the position at the end of the data, so it is rewound before
            // CREATOR reads.
            parcel.setDataPosition(0);
            return NewsStory.CREATOR.createFromParcel(parcel);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
