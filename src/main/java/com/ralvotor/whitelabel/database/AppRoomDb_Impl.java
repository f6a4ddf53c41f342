/*
 * Implements the Room database for two tables: `video_playlists`, and `playlist_videos` whose rows
 * point at a playlist. `createOpenHelper` wraps a schema delegate in a `RoomOpenHelper`. The
 * delegate creates the tables at schema version 1, turns on foreign keys each time the database
 * opens, and checks after a migration that the live schema still matches what the code expects.
 * `createInvalidationTracker` watches both tables so observers hear about writes. `clearAllTables`
 * empties them in one transaction and then reclaims space. The two DAO getters each build a single
 * DAO instance per database on first use and share it afterwards.
 */
package com.ralvotor.whitelabel.database;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import data.playlist.room.dao.PlaylistDao;
import data.playlist.room.dao.PlaylistDaoImpl;
import data.playlist.room.dao.PlaylistVideoDao;
import data.playlist.room.dao.PlaylistVideoDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class AppRoomDb_Impl extends AppRoomDb {
  private volatile PlaylistDao _playlistDao;

  private volatile PlaylistVideoDao _playlistVideoDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull DatabaseConfiguration configuration) {
    // The 1 passed to the delegate is the schema version; changing the tables below without
    // raising it and adding a migration leaves existing installs failing `validateMigration`.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `video_playlists` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `playlist_type` TEXT NOT NULL, `created_on` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // ON DELETE CASCADE removes a playlist's videos when the playlist row is deleted, but
        // SQLite only enforces it when `foreign_keys` is on, which `onOpen` does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `playlist_videos` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `playlist_id` INTEGER NOT NULL, `all_other_video_meta` TEXT NOT NULL, `postType` TEXT NOT NULL, `isPlaying` INTEGER NOT NULL, `m3u8_url` TEXT NOT NULL, `post_id` TEXT NOT NULL, `updated_on` TEXT NOT NULL, `video_id` TEXT NOT NULL, `cover_image` TEXT NOT NULL, `title` TEXT NOT NULL, `video_url` TEXT NOT NULL, `created_on` TEXT NOT NULL, `share_url` TEXT NOT NULL, FOREIGN KEY(`playlist_id`) REFERENCES `video_playlists`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The unique index is on `video_id` alone, so a given video id can appear in only one row
        // of the whole table, not once per playlist.
        _db.execSQL("CREATE UNIQUE INDEX `index_playlist_videos_video_id` ON `playlist_videos` (`video_id`)");
        // Room keeps its schema identity hash in this table; on open it compares the stored hash
        // with the first hash string passed to the `RoomOpenHelper` constructor below.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one hash row; this hash
        // literal must stay equal to the first hash argument of the constructor.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '2e2d85b73b669aeabfc0696d0187c78e')");
      }

      @Override
      public void dropAllTables(@NonNull SupportSQLiteDatabase _db) {
        // Used on destructive migration; `playlist_videos` is dropped after its parent table, and
        // this works because foreign keys are off during schema changes.
        _db.execSQL("DROP TABLE IF EXISTS `video_playlists`");
        _db.execSQL("DROP TABLE IF EXISTS `playlist_videos`");
      }

      @Override
      protected void onCreate(@NonNull SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull SupportSQLiteDatabase _db) {
        // Stores the open connection before callbacks run, so code reached from them can use the
        // database.
        mDatabase = _db;
        // SQLite leaves foreign key enforcement off by default and the setting is per connection,
        // so it is reissued on every open.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the invalidation tracker's bookkeeping on this connection; without it, observers
        // would not be told about table changes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(@NonNull SupportSQLiteDatabase _db) {
      }

      // Rebuilds the expected shape of each table and compares it with what `TableInfo.read`
      // finds; any difference in a column, foreign key or index throws, so a migration that misses
      // a column fails loudly at open.
      @Override
      protected void validateMigration(@NonNull SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsVideoPlaylists = new HashMap<String, TableInfo.Column>(4);
        // The last argument is the primary key position: 1 marks `id` as the first (only) key
        // column, and 0 means not part of the key.
        _columnsVideoPlaylists.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsVideoPlaylists.put("name", new TableInfo.Column("name", "TEXT", true, 0));
        _columnsVideoPlaylists.put("playlist_type", new TableInfo.Column("playlist_type", "TEXT", true, 0));
        _columnsVideoPlaylists.put("created_on", new TableInfo.Column("created_on", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideoPlaylists = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideoPlaylists = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideoPlaylists = new TableInfo("video_playlists", _columnsVideoPlaylists, _foreignKeysVideoPlaylists, _indicesVideoPlaylists);
        final TableInfo _existingVideoPlaylists = TableInfo.read(_db, "video_playlists");
        if (!_infoVideoPlaylists.equals(_existingVideoPlaylists)) {
          throw new IllegalStateException("Migration didn't properly handle video_playlists(com.ralvotor.whitelabel.entity.VideoPlaylists).\n"
                  + " Expected:\n" + _infoVideoPlaylists + "\n"
                  + " Found:\n" + _existingVideoPlaylists);
        }
        final HashMap<String, TableInfo.Column> _columnsPlaylistVideos = new HashMap<String, TableInfo.Column>(14);
        _columnsPlaylistVideos.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsPlaylistVideos.put("playlist_id", new TableInfo.Column("playlist_id", "INTEGER", true, 0));
        _columnsPlaylistVideos.put("all_other_video_meta", new TableInfo.Column("all_other_video_meta", "TEXT", true, 0));
        _columnsPlaylistVideos.put("postType", new TableInfo.Column("postType", "TEXT", true, 0));
        _columnsPlaylistVideos.put("isPlaying", new TableInfo.Column("isPlaying", "INTEGER", true, 0));
        _columnsPlaylistVideos.put("m3u8_url", new TableInfo.Column("m3u8_url", "TEXT", true, 0));
        _columnsPlaylistVideos.put("post_id", new TableInfo.Column("post_id", "TEXT", true, 0));
        _columnsPlaylistVideos.put("updated_on", new TableInfo.Column("updated_on", "TEXT", true, 0));
        _columnsPlaylistVideos.put("video_id", new TableInfo.Column("video_id", "TEXT", true, 0));
        _columnsPlaylistVideos.put("cover_image", new TableInfo.Column("cover_image", "TEXT", true, 0));
        _columnsPlaylistVideos.put("title", new TableInfo.Column("title", "TEXT", true, 0));
        _columnsPlaylistVideos.put("video_url", new TableInfo.Column("video_url", "TEXT", true, 0));
        _columnsPlaylistVideos.put("created_on", new TableInfo.Column("created_on", "TEXT", true, 0));
        _columnsPlaylistVideos.put("share_url", new TableInfo.Column("share_url", "TEXT", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPlaylistVideos = new HashSet<TableInfo.ForeignKey>(1);
        // The action arguments are the delete action then the update action, matching ON DELETE
        // CASCADE and ON UPDATE NO ACTION in the create statement.
        _foreignKeysPlaylistVideos.add(new TableInfo.ForeignKey("video_playlists", "CASCADE", "NO ACTION", Arrays.<String>asList("playlist_id"), Arrays.<String>asList("id")));
        final HashSet<TableInfo.Index> _indicesPlaylistVideos = new HashSet<TableInfo.Index>(1);
        _indicesPlaylistVideos.add(new TableInfo.Index("index_playlist_videos_video_id", true, Arrays.<String>asList("video_id")));
        final TableInfo _infoPlaylistVideos = new TableInfo("playlist_videos", _columnsPlaylistVideos, _foreignKeysPlaylistVideos, _indicesPlaylistVideos);
        final TableInfo _existingPlaylistVideos = TableInfo.read(_db, "playlist_videos");
        if (!_infoPlaylistVideos.equals(_existingPlaylistVideos)) {
          throw new IllegalStateException("Migration didn't properly handle playlist_videos(com.ralvotor.whitelabel.dao.PlaylistVideos).\n"
                  + " Expected:\n" + _infoPlaylistVideos + "\n"
                  + " Found:\n" + _existingPlaylistVideos);
        }
      }
    }, "2e2d85b73b669aeabfc0696d0187c78e", "aff58fa8d7d11f0dde55d6d54af99f54");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The configured factory decides the concrete SQLite helper; the callback built above drives
    // create, open and migration on it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only these two table names are tracked; a new table must be added here or queries on it will
    // not refresh observers.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "video_playlists","playlist_videos");
  }

  @Override
  public void clearAllTables() {
    // Deleting and vacuuming can block, so calling this on the main thread throws.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `video_playlists`");
      _db.execSQL("DELETE FROM `playlist_videos`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Foreign keys are turned back on after the transaction ends, for the same reason they were
      // turned off before it began.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces a full WAL checkpoint so the deleted pages reach the main file, and VACUUM then
      // shrinks it; VACUUM cannot run inside a transaction, hence the check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public PlaylistDao playlistDao() {
    // Double-checked locking: the volatile field makes a DAO built under the lock visible to other
    // threads, and the second null check stops two threads that both saw null from building two
    // instances.
    if (_playlistDao != null) {
      return _playlistDao;
    } else {
      synchronized(this) {
        if(_playlistDao == null) {
          _playlistDao = new PlaylistDaoImpl(this);
        }
        return _playlistDao;
      }
    }
  }

  @Override
  public PlaylistVideoDao playlistVideoDao() {
    if (_playlistVideoDao != null) {
      return _playlistVideoDao;
    } else {
      synchronized(this) {
        if(_playlistVideoDao == null) {
          _playlistVideoDao = new PlaylistVideoDaoImpl(this);
        }
        return _playlistVideoDao;
      }
    }
  }
}
