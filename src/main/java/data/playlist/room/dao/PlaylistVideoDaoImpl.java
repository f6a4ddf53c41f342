/*
 * Writes and reads playlist_videos rows for PlaylistVideoDao. The constructor prepares one
 * insertion adapter whose SQL and bind method must agree on the order of fourteen columns, and
 * insertAll pushes a whole list through it inside one transaction. getVideos binds the playlist id
 * into its query once and returns LiveData that re-runs that query whenever playlist_videos
 * changes while observed, rebuilding a PlaylistVideos field by field from each row.
 */
package data.playlist.room.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.ralvotor.whitelabel.dao.PlaylistVideos;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Persists PlaylistVideos rows in the playlist_videos table; the column lists, bind indexes and
 * cursor reads below follow the table in AppRoomDb_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class PlaylistVideoDaoImpl implements PlaylistVideoDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<PlaylistVideos> __insertionAdapterOfPlaylistVideos;

    public PlaylistVideoDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // createQuery's placeholders and bind's indexes form one contract: moving a column in one
        // and not the other stores values under the wrong columns.
        this.__insertionAdapterOfPlaylistVideos = new EntityInsertionAdapter<PlaylistVideos>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                // nullif turns an unset id (0) into NULL, so SQLite assigns the next one.
                return "INSERT OR REPLACE INTO `playlist_videos`(`id`,`playlist_id`,`all_other_video_meta`,`postType`,`isPlaying`,`m3u8_url`,`post_id`,`updated_on`,`video_id`,`cover_image`,`title`,`video_url`,`created_on`,`share_url`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final PlaylistVideos value) {
                // With nullif, an item whose id is 0 gets a new id from SQLite, while an item
                // carrying id 7 replaces row 7.
                stmt.bindLong(1, value.id);
                stmt.bindLong(2, value.playlistId);
                stmt.bindString(3, value.allOtherVideoMeta);
                stmt.bindString(4, value.postType);
                // The boolean is stored as an integer, true as 1 and false as 0; getVideos turns
                // it back by testing for non-zero.
                stmt.bindLong(5, value.isPlaying ? 1 : 0);
                stmt.bindString(6, value.m3u8Url);
                stmt.bindString(7, value.postId);
                stmt.bindString(8, value.updatedOn);
                stmt.bindString(9, value.videoId);
                stmt.bindString(10, value.coverImage);
                stmt.bindString(11, value.title);
                stmt.bindString(12, value.videoUrl);
                stmt.bindString(13, value.createdOn);
                stmt.bindString(14, value.shareUrl);
            }
        };
    }

    @Override
    public void insertAll(final List<PlaylistVideos> videos) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // The items go through the same statement one after another; because they share this
            // transaction, one failing row rolls back every row of the call.
            __insertionAdapterOfPlaylistVideos.insert(videos);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<PlaylistVideos>> getVideos(final int playlistId) {
        // One argument slot, filled below before the LiveData is made, so this LiveData stays tied
        // to that one playlist id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM playlist_videos WHERE playlist_id = ? ORDER BY id", 1);
        _statement.bindLong(1, playlistId);
        // The whole playlist_videos table is watched, so a write to another playlist's videos also
        // re-runs the query, which then returns this playlist's rows again.
        return __db.getInvalidationTracker().createLiveData(new String[]{"playlist_videos"}, false, new Callable<List<PlaylistVideos>>() {
            @Override
            public List<PlaylistVideos> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // A playlist id with no videos gives an empty list, not null.
                    final List<PlaylistVideos> _result = new ArrayList<PlaylistVideos>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final PlaylistVideos _item = new PlaylistVideos();
                        // Here each column index is looked up by name on every row;
                        // getColumnIndexOrThrow fails the query if the table lacks the column.
                        _item.id = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "id"));
                        _item.playlistId = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_id"));
                        _item.allOtherVideoMeta = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "all_other_video_meta"));
                        _item.postType = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "postType"));
                        // A stored 1 reads back as true and 0 as false, matching what bind writes.
                        _item.isPlaying = _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "isPlaying")) != 0;
                        _item.m3u8Url = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "m3u8_url"));
                        _item.postId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "post_id"));
                        _item.updatedOn = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "updated_on"));
                        _item.videoId = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_id"));
                        _item.coverImage = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "cover_image"));
                        _item.title = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "title"));
                        _item.videoUrl = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "video_url"));
                        _item.createdOn = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "created_on"));
                        _item.shareUrl = _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, "share_url"));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Closing in finally frees the cursor even when mapping a row throws.
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The query returns to Room's pool only once the callable itself is collected, as
                // later invalidations re-run it.
                _statement.release();
            }
        });
    }
}
