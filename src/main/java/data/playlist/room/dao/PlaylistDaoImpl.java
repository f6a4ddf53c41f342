/*
 * Writes and reads video_playlists rows for the PlaylistDao interface over one RoomDatabase. The
 * constructor builds the insertion adapter once, pairing the INSERT OR REPLACE statement with the
 * order in which a playlist's four fields are bound to it, and insert runs that adapter inside a
 * transaction. getPlaylists hands back LiveData whose callable re-reads the table whenever Room's
 * invalidation tracker sees video_playlists change while the LiveData is observed, turning each
 * cursor row back into a VideoPlaylists.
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

import com.ralvotor.whitelabel.entity.VideoPlaylists;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Persists VideoPlaylists rows in the video_playlists table; the column lists below follow the
 * table in AppRoomDb_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation", "all"})
public final class PlaylistDaoImpl implements PlaylistDao {
    // Every statement here runs on this database, and getPlaylists uses its invalidation tracker.
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<VideoPlaylists> __insertionAdapterOfVideoPlaylists;

    public PlaylistDaoImpl(@NonNull final RoomDatabase __db) {
        this.__db = __db;
        // The adapter compiles createQuery's SQL and calls bind for each entity it inserts, so the
        // four placeholders and the four bind indexes must keep the same column order.
        this.__insertionAdapterOfVideoPlaylists = new EntityInsertionAdapter<VideoPlaylists>(__db) {
            @Override
            @NonNull
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `video_playlists`(`id`,`name`,`playlist_type`,`created_on`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(@NonNull final SupportSQLiteStatement stmt, @NonNull final VideoPlaylists value) {
                stmt.bindLong(1, value.id);
                stmt.bindString(2, value.name);
                stmt.bindString(3, value.playlistType);
                stmt.bindString(4, value.createdOn);
            }
        };
    }

    @Override
    public void insert(final VideoPlaylists playlist) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfVideoPlaylists.insert(playlist);
            // endTransaction commits only a transaction marked successful; if insert throws, this
            // line is skipped and the finally block rolls the row back.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public LiveData<List<VideoPlaylists>> getPlaylists() {
        // No arguments (0); the statement lives as long as the LiveData because the callable
        // re-runs it on every invalidation.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM video_playlists ORDER BY created_on DESC", 0);
        // The table list decides which writes wake the LiveData, so an insert through insert above
        // re-runs call; false means the read is not wrapped in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[]{"video_playlists"}, false, new Callable<List<VideoPlaylists>>() {
            @Override
            public List<VideoPlaylists> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false);
                try {
                    // Column positions are looked up by name once before the loop, so the order of
                    // columns in SELECT * does not matter; a missing column throws.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPlaylistType = CursorUtil.getColumnIndexOrThrow(_cursor, "playlist_type");
                    final int _cursorIndexOfCreatedOn = CursorUtil.getColumnIndexOrThrow(_cursor, "created_on");
                    // An empty table gives an empty list, not null.
                    final List<VideoPlaylists> _result = new ArrayList<VideoPlaylists>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(new VideoPlaylists(_cursor.getInt(_cursorIndexOfId), _cursor.getString(_cursorIndexOfName),
                                _cursor.getString(_cursorIndexOfPlaylistType), _cursor.getString(_cursorIndexOfCreatedOn)));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            protected void finalize() {
                // The pooled query goes back to Room only when the callable is garbage-collected,
                // since any later invalidation may still run it.
                _statement.release();
            }
        });
    }
}
