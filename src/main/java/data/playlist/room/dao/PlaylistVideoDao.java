package data.playlist.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvotor.whitelabel.dao.PlaylistVideos;

import java.util.List;

/**
 * The videos of the playlists (table playlist_videos). PlaylistVideoDaoImpl carries the SQL.
 */
@Dao
public interface PlaylistVideoDao {

    // A video already in a playlist (same video_id) is replaced, so it moves to the new one.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<PlaylistVideos> videos);

    /**
     * Only the rows of one playlist, in ascending id; a playlist with no videos gives an empty
     * list.
     */
    @Query("SELECT * FROM playlist_videos WHERE playlist_id = :playlistId ORDER BY id")
    LiveData<List<PlaylistVideos>> getVideos(int playlistId);
}
