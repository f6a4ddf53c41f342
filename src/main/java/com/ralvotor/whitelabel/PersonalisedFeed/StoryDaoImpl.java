/*
 * Stores and reads NewsStory rows in the PersonalisedStories SQLite table through Room's
 * RoomDatabase. The constructor prepares two reusable statements on that database: an insertion
 * adapter that binds every field of a story into a 30-column INSERT OR IGNORE, and a shared DELETE
 * that empties the table. insert and deleteAll each run their statement inside a database
 * transaction. The three query methods each build a pooled RoomSQLiteQuery, open a cursor, find
 * every column by name, and rebuild each row as a NewsStory, turning integer columns back into
 * booleans and two text columns back into list fields through StoryEntitiesConverter and
 * StoryCategoryArrayConverter.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class StoryDaoImpl implements StoryDao {
    // Database that owns the transactions and runs every statement and query in this class; the
    // two statement fields below are tied to it in the constructor.
    private final RoomDatabase __db;

    // Holds the insert SQL and the bind step for one story; insert hands each NewsStory to it, and
    // it fills the statement through bind before running it.
    private final EntityInsertionAdapter<NewsStory> __insertionAdapterOfNewsStory;

    // Reusable DELETE statement; callers must pair acquire with release, as deleteAll does, so the
    // statement is handed back after each use.
    private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    // Only wires the two statements to the given database and supplies their SQL and binding
    // logic; no query is run here.
    public StoryDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfNewsStory = new EntityInsertionAdapter<NewsStory>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // INSERT OR IGNORE makes SQLite skip a row that breaks a uniqueness or key
                // constraint instead of raising an error, so inserting a story that is already
                // stored leaves the existing row, including its isRead flag, unchanged. The 30
                // placeholders are filled in the same order as the column list, and bind depends
                // on that order. nullif(?, 0) turns a bound id of 0 into NULL, so a story with id
                // 0 is written with a NULL id, while an id of 42 is written as 42.
                return "INSERT OR IGNORE INTO `PersonalisedStories`(`postId`,`title`,`fullImageCaption`,`postType`,`fullImage`,`thumbImage`,`mediumImage`,`byLine`,`shareUrl`,`dateString`,`categoryName`,`categoryId`,`excerpt`,`youTubeUrl`,`guid`,`tags`,`categoryNameDisplay`,`pollId`,`pollExpireTime`,`categoryType`,`body`,`isVideo`,`isGallery`,`isRead`,`isPinPost`,`isWebPage`,`entitiesArrayList`,`categoryArray`,`id`,`isLiveStory`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,nullif(?, 0),?)";
            }

            // Fills placeholders 1 to 30 from the story's fields in column-list order: text fields
            // become strings or NULL, the six flags become 1 or 0, the two list fields go through
            // their converters to text, and id is bound as a number. Any reordering of these
            // indexes must be matched in the column list of createQuery.
            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt,
                    @NonNull final NewsStory value) {
                // A null Java string is bound as SQL NULL rather than an empty string; getString
                // on read returns null again, so nulls survive the round trip.
                if (value.postId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.postId);
                }
                if (value.title == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.title);
                }
                if (value.fullImageCaption == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.fullImageCaption);
                }
                if (value.postType == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.postType);
                }
                if (value.fullImage == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.fullImage);
                }
                if (value.thumbImage == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.thumbImage);
                }
                if (value.mediumImage == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.mediumImage);
                }
                if (value.byLine == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.byLine);
                }
                if (value.shareUrl == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.shareUrl);
                }
                if (value.dateString == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.dateString);
                }
                if (value.categoryName == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.categoryName);
                }
                if (value.categoryId == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.categoryId);
                }
                if (value.excerpt == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, value.excerpt);
                }
                if (value.youTubeUrl == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, value.youTubeUrl);
                }
                if (value.guid == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, value.guid);
                }
                if (value.tags == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.tags);
                }
                if (value.categoryNameDisplay == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, value.categoryNameDisplay);
                }
                if (value.pollId == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.pollId);
                }
                if (value.pollExpireTime == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.pollExpireTime);
                }
                if (value.categoryType == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.categoryType);
                }
                if (value.body == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, value.body);
                }
                // SQLite has no boolean type, so each flag is stored as 1 for true and 0 for
                // false; the query methods read any nonzero value back as true.
                final int _tmp;
                _tmp = value.isVideo ? 1 : 0;
                stmt.bindLong(22, _tmp);
                final int _tmp_1;
                _tmp_1 = value.isGallery ? 1 : 0;
                stmt.bindLong(23, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.isRead ? 1 : 0;
                stmt.bindLong(24, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.isPinPost ? 1 : 0;
                stmt.bindLong(25, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.isWebPage ? 1 : 0;
                stmt.bindLong(26, _tmp_4);
                // The list of entities is stored as a single text column; if the converter returns
                // null, the column gets NULL instead of a string.
                final String _tmp_5 = StoryEntitiesConverter.fromEntities(value.entitiesArrayList);
                if (_tmp_5 == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, _tmp_5);
                }
                // The category list is stored as text too, and the category queries below search
                // this text with LIKE, so its format decides what a category match means.
                final String _tmp_6 = StoryCategoryArrayConverter.fromCategories(value.categoryArray);
                if (_tmp_6 == null) {
                    stmt.bindNull(28);
                } else {
                    stmt.bindString(28, _tmp_6);
                }
                // Bound as a plain number; the nullif in the SQL then replaces 0 with NULL before
                // the row is written.
                stmt.bindLong(29, value.id);
                // Placeholder 30 sits after id because isLiveStory comes last in the column list.
                final int _tmp_7;
                _tmp_7 = value.isLiveStory ? 1 : 0;
                stmt.bindLong(30, _tmp_7);
            }
        };
        // Has no WHERE clause, so every row in PersonalisedStories is removed each time it runs.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            @NonNull
            public String createQuery() {
                final String _query = "DELETE FROM PersonalisedStories";
                return _query;
            }
        };
    }

    // Runs one insert inside a transaction: setTransactionSuccessful marks it for commit, and
    // endTransaction in the finally block commits it, or rolls it back if the insert threw before
    // it was marked. A row skipped by OR IGNORE raises no error, so the caller cannot tell a skip
    // from a write.
    @Override
    public void insert(final NewsStory story) {
        // Throws if the current thread is inside a suspending transaction, where this blocking
        // call must not run.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfNewsStory.insert(story);
            __db.setTransactionSuccessful();
        } finally {
            // Always reached, so the transaction is closed on both success and failure; without it
            // the database would stay locked in an open transaction.
            __db.endTransaction();
        }
    }

    // Empties the table in one transaction. The shared statement is acquired before the
    // transaction begins and released only after it ends, so it is returned even if the delete
    // throws.
    @Override
    public void deleteAll() {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
        __db.beginTransaction();
        try {
            // The number of deleted rows is returned by this call but discarded, so callers learn
            // nothing about how many stories were removed.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            // Release comes after endTransaction so the statement is not handed back while the
            // transaction that uses it is still open.
            __preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    // Returns every stored story with no ORDER BY, so the order of the list is whatever SQLite
    // yields; there is no transaction, only one read.
    @Override
    public List<NewsStory> getAllStories() {
        final String _sql = "SELECT * FROM PersonalisedStories";
        // Takes a pooled query object with zero arguments; it must be released, which the finally
        // block does after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // Runs the query on the calling thread and returns the cursor the loop below reads row by
        // row.
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Each column position is found once by name before the loop, so the loop reads by
            // index; a missing column makes getColumnIndexOrThrow throw before any row is read.
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFullImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImageCaption");
            final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
            final int _cursorIndexOfFullImage = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImage");
            final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImage");
            final int _cursorIndexOfMediumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumImage");
            final int _cursorIndexOfByLine = CursorUtil.getColumnIndexOrThrow(_cursor, "byLine");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfYouTubeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeUrl");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfCategoryNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryNameDisplay");
            final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "pollId");
            final int _cursorIndexOfPollExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pollExpireTime");
            final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfIsGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "isGallery");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsPinPost = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinPost");
            final int _cursorIndexOfIsWebPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebPage");
            final int _cursorIndexOfEntitiesArrayList = CursorUtil.getColumnIndexOrThrow(_cursor, "entitiesArrayList");
            final int _cursorIndexOfCategoryArray = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryArray");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsLiveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveStory");
            // Sized from the row count; an empty table gives an empty list, never null.
            final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NewsStory _item;
                // A fresh NewsStory per row, filled field by field; fields with no matching column
                // keep whatever the NewsStory constructor sets.
                _item = new NewsStory();
                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.fullImageCaption = _cursor.getString(_cursorIndexOfFullImageCaption);
                _item.postType = _cursor.getString(_cursorIndexOfPostType);
                _item.fullImage = _cursor.getString(_cursorIndexOfFullImage);
                _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
                _item.mediumImage = _cursor.getString(_cursorIndexOfMediumImage);
                _item.byLine = _cursor.getString(_cursorIndexOfByLine);
                _item.shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                _item.dateString = _cursor.getString(_cursorIndexOfDateString);
                _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                _item.youTubeUrl = _cursor.getString(_cursorIndexOfYouTubeUrl);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _item.categoryNameDisplay = _cursor.getString(_cursorIndexOfCategoryNameDisplay);
                _item.pollId = _cursor.getString(_cursorIndexOfPollId);
                _item.pollExpireTime = _cursor.getString(_cursorIndexOfPollExpireTime);
                _item.categoryType = _cursor.getString(_cursorIndexOfCategoryType);
                _item.body = _cursor.getString(_cursorIndexOfBody);
                final int _tmp;
                // Turns the stored 1 or 0 back into a boolean; any nonzero value, for example 2,
                // reads as true.
                _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
                _item.isVideo = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsGallery);
                _item.isGallery = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                _item.isRead = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsPinPost);
                _item.isPinPost = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsWebPage);
                _item.isWebPage = _tmp_4 != 0;
                // The two text columns are turned back into lists with the converters that are the
                // counterparts of the ones used in bind; what they return for NULL text depends on
                // those converters.
                _item.entitiesArrayList = StoryEntitiesConverter.toEntities(_cursor.getString(_cursorIndexOfEntitiesArrayList));
                _item.categoryArray = StoryCategoryArrayConverter.toCategories(_cursor.getString(_cursorIndexOfCategoryArray));
                // Read with getInt, so id comes back as an int.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLiveStory);
                _item.isLiveStory = _tmp_5 != 0;
                _result.add(_item);
            }
            // Returned from inside try; the finally block still closes the cursor and releases the
            // query before control leaves the method.
            return _result;
        } finally {
            // Closes the cursor before releasing the pooled query, on success and on any exception
            // thrown while reading rows.
            _cursor.close();
            _statement.release();
        }
    }

    // Returns stories whose categoryArray text contains the given value anywhere, newest first by
    // dateString. The match is a plain substring test on the stored text, and SQLite's LIKE
    // ignores ASCII case, so a category of "sport" also matches text containing "Sports".
    @Override
    public List<NewsStory> getStoriesByCategory(final String category) {
        // '%' || ? || '%' wraps the argument in wildcards, so the value may sit anywhere in the
        // text. If category is null, the concatenation is NULL and LIKE never yields true, so no
        // rows come back. ORDER BY dateString compares text, so the order is chronological only if
        // the stored date format sorts that way as text.
        final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' ORDER BY dateString desc";
        // The 1 is the number of placeholders in the SQL and must match the binds below.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // A null category is bound as SQL NULL, which by the rule above yields an empty list
        // rather than an error.
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        // Binding is done before this check and the query runs after it, on the calling thread.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Same lookup by column name as in getAllStories, since both read every column of
            // PersonalisedStories.
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFullImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImageCaption");
            final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
            final int _cursorIndexOfFullImage = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImage");
            final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImage");
            final int _cursorIndexOfMediumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumImage");
            final int _cursorIndexOfByLine = CursorUtil.getColumnIndexOrThrow(_cursor, "byLine");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfYouTubeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeUrl");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfCategoryNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryNameDisplay");
            final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "pollId");
            final int _cursorIndexOfPollExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pollExpireTime");
            final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfIsGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "isGallery");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsPinPost = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinPost");
            final int _cursorIndexOfIsWebPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebPage");
            final int _cursorIndexOfEntitiesArrayList = CursorUtil.getColumnIndexOrThrow(_cursor, "entitiesArrayList");
            final int _cursorIndexOfCategoryArray = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryArray");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsLiveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveStory");
            // The list keeps the cursor's row order, so the ORDER BY dateString desc order reaches
            // the caller unchanged.
            final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NewsStory _item;
                _item = new NewsStory();
                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.fullImageCaption = _cursor.getString(_cursorIndexOfFullImageCaption);
                _item.postType = _cursor.getString(_cursorIndexOfPostType);
                _item.fullImage = _cursor.getString(_cursorIndexOfFullImage);
                _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
                _item.mediumImage = _cursor.getString(_cursorIndexOfMediumImage);
                _item.byLine = _cursor.getString(_cursorIndexOfByLine);
                _item.shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                _item.dateString = _cursor.getString(_cursorIndexOfDateString);
                _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                _item.youTubeUrl = _cursor.getString(_cursorIndexOfYouTubeUrl);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _item.categoryNameDisplay = _cursor.getString(_cursorIndexOfCategoryNameDisplay);
                _item.pollId = _cursor.getString(_cursorIndexOfPollId);
                _item.pollExpireTime = _cursor.getString(_cursorIndexOfPollExpireTime);
                _item.categoryType = _cursor.getString(_cursorIndexOfCategoryType);
                _item.body = _cursor.getString(_cursorIndexOfBody);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
                _item.isVideo = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsGallery);
                _item.isGallery = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                _item.isRead = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsPinPost);
                _item.isPinPost = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsWebPage);
                _item.isWebPage = _tmp_4 != 0;
                // Each row's category text is turned back into a list after the SQL has already
                // matched it as text.
                _item.entitiesArrayList = StoryEntitiesConverter.toEntities(_cursor.getString(_cursorIndexOfEntitiesArrayList));
                _item.categoryArray = StoryCategoryArrayConverter.toCategories(_cursor.getString(_cursorIndexOfCategoryArray));
                _item.id = _cursor.getInt(_cursorIndexOfId);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLiveStory);
                _item.isLiveStory = _tmp_5 != 0;
                _result.add(_item);
            }
            // An empty list is returned when no categoryArray text contains the value.
            return _result;
        } finally {
            // Cleanup runs whether the loop finished or threw, in the same order as in
            // getAllStories.
            _cursor.close();
            _statement.release();
        }
    }

    // Same category filter as getStoriesByCategory, but keeps only rows whose dateString is
    // strictly smaller than the given value, newest first. Rows with a dateString equal to the
    // bound value are left out. The comparison is text against text, so "9" sorts after "10" and
    // results follow text order, not the dates they represent.
    @Override
    public List<NewsStory> getStoriesByCategoryBefore(final String category,
            final String dateString) {
        final String _sql = "SELECT * FROM PersonalisedStories WHERE categoryArray LIKE '%' || ? || '%' AND dateString < ? ORDER BY dateString desc";
        // Two placeholders: the first is the category pattern, the second the date bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        // SQLite placeholders count from 1, so the category fills the first ? and the date fills
        // the second.
        int _argIndex = 1;
        if (category == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, category);
        }
        // Moves to the second placeholder, the one after the < in the SQL.
        _argIndex = 2;
        // A null dateString makes the < comparison NULL for every row, so the method returns an
        // empty list; a null category has the same effect.
        if (dateString == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, dateString);
        }
        // Both arguments are bound before this check, and the query runs right after it.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false);
        try {
            // Column positions are found by name again, so any column missing from the table makes
            // this method throw before any row is read.
            final int _cursorIndexOfPostId = CursorUtil.getColumnIndexOrThrow(_cursor, "postId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfFullImageCaption = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImageCaption");
            final int _cursorIndexOfPostType = CursorUtil.getColumnIndexOrThrow(_cursor, "postType");
            final int _cursorIndexOfFullImage = CursorUtil.getColumnIndexOrThrow(_cursor, "fullImage");
            final int _cursorIndexOfThumbImage = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbImage");
            final int _cursorIndexOfMediumImage = CursorUtil.getColumnIndexOrThrow(_cursor, "mediumImage");
            final int _cursorIndexOfByLine = CursorUtil.getColumnIndexOrThrow(_cursor, "byLine");
            final int _cursorIndexOfShareUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "shareUrl");
            final int _cursorIndexOfDateString = CursorUtil.getColumnIndexOrThrow(_cursor, "dateString");
            final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryName");
            final int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryId");
            final int _cursorIndexOfExcerpt = CursorUtil.getColumnIndexOrThrow(_cursor, "excerpt");
            final int _cursorIndexOfYouTubeUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "youTubeUrl");
            final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
            final int _cursorIndexOfTags = CursorUtil.getColumnIndexOrThrow(_cursor, "tags");
            final int _cursorIndexOfCategoryNameDisplay = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryNameDisplay");
            final int _cursorIndexOfPollId = CursorUtil.getColumnIndexOrThrow(_cursor, "pollId");
            final int _cursorIndexOfPollExpireTime = CursorUtil.getColumnIndexOrThrow(_cursor, "pollExpireTime");
            final int _cursorIndexOfCategoryType = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryType");
            final int _cursorIndexOfBody = CursorUtil.getColumnIndexOrThrow(_cursor, "body");
            final int _cursorIndexOfIsVideo = CursorUtil.getColumnIndexOrThrow(_cursor, "isVideo");
            final int _cursorIndexOfIsGallery = CursorUtil.getColumnIndexOrThrow(_cursor, "isGallery");
            final int _cursorIndexOfIsRead = CursorUtil.getColumnIndexOrThrow(_cursor, "isRead");
            final int _cursorIndexOfIsPinPost = CursorUtil.getColumnIndexOrThrow(_cursor, "isPinPost");
            final int _cursorIndexOfIsWebPage = CursorUtil.getColumnIndexOrThrow(_cursor, "isWebPage");
            final int _cursorIndexOfEntitiesArrayList = CursorUtil.getColumnIndexOrThrow(_cursor, "entitiesArrayList");
            final int _cursorIndexOfCategoryArray = CursorUtil.getColumnIndexOrThrow(_cursor, "categoryArray");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfIsLiveStory = CursorUtil.getColumnIndexOrThrow(_cursor, "isLiveStory");
            // Sized from the number of rows matched; when nothing matches, the list is empty but
            // not null.
            final List<NewsStory> _result = new ArrayList<NewsStory>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final NewsStory _item;
                _item = new NewsStory();
                _item.postId = _cursor.getString(_cursorIndexOfPostId);
                _item.title = _cursor.getString(_cursorIndexOfTitle);
                _item.fullImageCaption = _cursor.getString(_cursorIndexOfFullImageCaption);
                _item.postType = _cursor.getString(_cursorIndexOfPostType);
                _item.fullImage = _cursor.getString(_cursorIndexOfFullImage);
                _item.thumbImage = _cursor.getString(_cursorIndexOfThumbImage);
                _item.mediumImage = _cursor.getString(_cursorIndexOfMediumImage);
                _item.byLine = _cursor.getString(_cursorIndexOfByLine);
                _item.shareUrl = _cursor.getString(_cursorIndexOfShareUrl);
                _item.dateString = _cursor.getString(_cursorIndexOfDateString);
                _item.categoryName = _cursor.getString(_cursorIndexOfCategoryName);
                _item.categoryId = _cursor.getString(_cursorIndexOfCategoryId);
                _item.excerpt = _cursor.getString(_cursorIndexOfExcerpt);
                _item.youTubeUrl = _cursor.getString(_cursorIndexOfYouTubeUrl);
                _item.guid = _cursor.getString(_cursorIndexOfGuid);
                _item.tags = _cursor.getString(_cursorIndexOfTags);
                _item.categoryNameDisplay = _cursor.getString(_cursorIndexOfCategoryNameDisplay);
                _item.pollId = _cursor.getString(_cursorIndexOfPollId);
                _item.pollExpireTime = _cursor.getString(_cursorIndexOfPollExpireTime);
                _item.categoryType = _cursor.getString(_cursorIndexOfCategoryType);
                _item.body = _cursor.getString(_cursorIndexOfBody);
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfIsVideo);
                _item.isVideo = _tmp != 0;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfIsGallery);
                _item.isGallery = _tmp_1 != 0;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfIsRead);
                _item.isRead = _tmp_2 != 0;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfIsPinPost);
                _item.isPinPost = _tmp_3 != 0;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfIsWebPage);
                _item.isWebPage = _tmp_4 != 0;
                // Both list fields are rebuilt from their stored text, in the same way as in the
                // other two queries.
                _item.entitiesArrayList = StoryEntitiesConverter.toEntities(_cursor.getString(_cursorIndexOfEntitiesArrayList));
                _item.categoryArray = StoryCategoryArrayConverter.toCategories(_cursor.getString(_cursorIndexOfCategoryArray));
                // The id read here is the stored value, which may differ from the id the story had
                // before insert when that id was 0.
                _item.id = _cursor.getInt(_cursorIndexOfId);
                final int _tmp_5;
                _tmp_5 = _cursor.getInt(_cursorIndexOfIsLiveStory);
                _item.isLiveStory = _tmp_5 != 0;
                _result.add(_item);
            }
            // The list holds only rows whose dateString is below the given bound, in descending
            // text order.
            return _result;
        } finally {
            // Closes the cursor and then releases the pooled two-argument query, so neither stays
            // open after the method returns or throws.
            _cursor.close();
            _statement.release();
        }
    }
}
