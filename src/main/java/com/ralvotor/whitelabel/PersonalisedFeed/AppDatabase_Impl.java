/*
 * Builds the SQLite layer behind AppDatabase. createOpenHelper wires a RoomOpenHelper delegate
 * that creates, validates and opens the single PersonalisedStories table.
 * createInvalidationTracker registers that table for change notifications, and newsStoryDao lazily
 * hands out one shared StoryDaoImpl. On open, the delegate stores the database and starts the
 * invalidation tracker before any builder callback runs. clearAllTables empties the table inside a
 * transaction and then compacts the file.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * The Room implementation of AppDatabase, found by Room.databaseBuilder through its name
 * (AppDatabase + "_Impl"). Written by hand in the shape room-compiler 2.1 gives, over StoryDaoImpl.
 */
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the double-checked lazy creation in newsStoryDao publishes a fully built
   * instance to other threads.
   */
  private volatile StoryDao _storyDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // Schema version 1. The identity hash (an MD5 of the table and index SQL below) is stored in
    // room_master_table and checked on every open, so a change to the table needs a new version
    // and hash.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        // The boolean flags of NewsStory are INTEGER NOT NULL columns holding 0 or 1, and the list
        // fields are TEXT written through the type converters. id is the autoincrement key, while
        // postId is kept unique by the index below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `PersonalisedStories` (`postId` TEXT, `title` TEXT, `fullImageCaption` TEXT, `postType` TEXT, `fullImage` TEXT, `thumbImage` TEXT, `mediumImage` TEXT, `byLine` TEXT, `shareUrl` TEXT, `dateString` TEXT, `categoryName` TEXT, `categoryId` TEXT, `excerpt` TEXT, `youTubeUrl` TEXT, `guid` TEXT, `tags` TEXT, `categoryNameDisplay` TEXT, `pollId` TEXT, `pollExpireTime` TEXT, `categoryType` TEXT, `body` TEXT, `isVideo` INTEGER NOT NULL, `isGallery` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `isPinPost` INTEGER NOT NULL, `isWebPage` INTEGER NOT NULL, `entitiesArrayList` TEXT, `categoryArray` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `isLiveStory` INTEGER NOT NULL)");
        // postId is unique, so a story fetched again is ignored by StoryDaoImpl's INSERT OR
        // IGNORE and the row count grows only with new stories.
        _db.execSQL("CREATE UNIQUE INDEX `index_PersonalisedStories_postId` ON `PersonalisedStories` (`postId`)");
        // room_master_table holds the row that Room reads back on open to compare against the
        // expected hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row however often the tables are created.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a2fb4ba7a0a9587ba5c7cea6884e9aa2')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Removes only the story table. room_master_table stays, and its row is replaced when the
        // tables are created again.
        _db.execSQL("DROP TABLE IF EXISTS `PersonalisedStories`");
      }

      @Override
      protected void onCreate(@NonNull SupportSQLiteDatabase _db) {
        // Null-checked because the builder may have registered no callbacks.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Stored first so that RoomDatabase holds the open database before the invalidation
        // tracker sets up its tracking on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        // Clears FTS sync triggers before a migration; this schema defines no FTS table, so it
        // adds no such triggers of its own.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      @Override
      protected void validateMigration(@NonNull SupportSQLiteDatabase _db) {
        // Rebuilds the expected shape of the table: each column's type, its NOT NULL flag and its
        // primary-key position (1 only for id). It also includes the unique postId index and no
        // foreign keys. The capacity of 30 matches the column count.
        final HashMap<String, TableInfo.Column> _columnsPersonalisedStories = new HashMap<String, TableInfo.Column>(30);
        _columnsPersonalisedStories.put("postId", new TableInfo.Column("postId", "TEXT", false, 0));
        _columnsPersonalisedStories.put("title", new TableInfo.Column("title", "TEXT", false, 0));
        _columnsPersonalisedStories.put("fullImageCaption", new TableInfo.Column("fullImageCaption", "TEXT", false, 0));
        _columnsPersonalisedStories.put("postType", new TableInfo.Column("postType", "TEXT", false, 0));
        _columnsPersonalisedStories.put("fullImage", new TableInfo.Column("fullImage", "TEXT", false, 0));
        _columnsPersonalisedStories.put("thumbImage", new TableInfo.Column("thumbImage", "TEXT", false, 0));
        _columnsPersonalisedStories.put("mediumImage", new TableInfo.Column("mediumImage", "TEXT", false, 0));
        _columnsPersonalisedStories.put("byLine", new TableInfo.Column("byLine", "TEXT", false, 0));
        _columnsPersonalisedStories.put("shareUrl", new TableInfo.Column("shareUrl", "TEXT", false, 0));
        _columnsPersonalisedStories.put("dateString", new TableInfo.Column("dateString", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryName", new TableInfo.Column("categoryName", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryId", new TableInfo.Column("categoryId", "TEXT", false, 0));
        _columnsPersonalisedStories.put("excerpt", new TableInfo.Column("excerpt", "TEXT", false, 0));
        _columnsPersonalisedStories.put("youTubeUrl", new TableInfo.Column("youTubeUrl", "TEXT", false, 0));
        _columnsPersonalisedStories.put("guid", new TableInfo.Column("guid", "TEXT", false, 0));
        _columnsPersonalisedStories.put("tags", new TableInfo.Column("tags", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryNameDisplay", new TableInfo.Column("categoryNameDisplay", "TEXT", false, 0));
        _columnsPersonalisedStories.put("pollId", new TableInfo.Column("pollId", "TEXT", false, 0));
        _columnsPersonalisedStories.put("pollExpireTime", new TableInfo.Column("pollExpireTime", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryType", new TableInfo.Column("categoryType", "TEXT", false, 0));
        _columnsPersonalisedStories.put("body", new TableInfo.Column("body", "TEXT", false, 0));
        _columnsPersonalisedStories.put("isVideo", new TableInfo.Column("isVideo", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isGallery", new TableInfo.Column("isGallery", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isPinPost", new TableInfo.Column("isPinPost", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("isWebPage", new TableInfo.Column("isWebPage", "INTEGER", true, 0));
        _columnsPersonalisedStories.put("entitiesArrayList", new TableInfo.Column("entitiesArrayList", "TEXT", false, 0));
        _columnsPersonalisedStories.put("categoryArray", new TableInfo.Column("categoryArray", "TEXT", false, 0));
        _columnsPersonalisedStories.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPersonalisedStories.put("isLiveStory", new TableInfo.Column("isLiveStory", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPersonalisedStories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPersonalisedStories = new HashSet<TableInfo.Index>(1);
        _indicesPersonalisedStories.add(new TableInfo.Index("index_PersonalisedStories_postId", true, Arrays.<String>asList("postId")));
        final TableInfo _infoPersonalisedStories = new TableInfo("PersonalisedStories", _columnsPersonalisedStories, _foreignKeysPersonalisedStories, _indicesPersonalisedStories);
        // Reads the table as it actually exists after a migration. Any difference in columns,
        // types, nullability or indices throws, so a migration that misses one column fails on
        // first open.
        final TableInfo _existingPersonalisedStories = TableInfo.read(_db, "PersonalisedStories");
        if (! _infoPersonalisedStories.equals(_existingPersonalisedStories)) {
          throw new IllegalStateException("Migration didn't properly handle PersonalisedStories(com.ralvotor.whitelabel.entity.NewsStory).\n"
                  + " Expected:\n" + _infoPersonalisedStories + "\n"
                  + " Found:\n" + _existingPersonalisedStories);
        }
      }
    }, "a2fb4ba7a0a9587ba5c7cea6884e9aa2");
    // Builds the open helper for the file name given to the builder, which AppDatabase sets to
    // "personalised_feed_db". The helper runs _openCallback on create, upgrade and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because there are no FTS shadow tables and no views, so only
    // PersonalisedStories is observed.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PersonalisedStories");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the delete, checkpoint and VACUUM can block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Deletes the rows but keeps the table and its index. Autoincrement ids continue past the
      // old highest value, because SQLite's sqlite_sequence entry survives a DELETE.
      _db.execSQL("DELETE FROM `PersonalisedStories`");
      super.setTransactionSuccessful();
    } finally {
      // Runs in finally so that a failed delete rolls back instead of leaving the transaction
      // open.
      super.endTransaction();
      // The checkpoint first moves write-ahead-log pages into the main file so VACUUM can shrink
      // it. VACUUM cannot run inside a transaction, hence the check below.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public StoryDao newsStoryDao() {
    // Fast path without locking once the DAO exists. The synchronized block checks again, so two
    // racing callers still get one instance.
    if (_storyDao != null) {
      return _storyDao;
    } else {
      synchronized(this) {
        if(_storyDao == null) {
          _storyDao = new StoryDaoImpl(this);
        }
        return _storyDao;
      }
    }
  }
}
