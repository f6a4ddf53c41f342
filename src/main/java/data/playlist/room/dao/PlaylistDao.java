package data.playlist.room.dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.ralvotor.whitelabel.entity.VideoPlaylists;

import java.util.List;

/**
 * The video playlists (table video_playlists). PlaylistDaoImpl carries the SQL.
 */
@Dao
public interface PlaylistDao {

    // A playlist stored again under its id replaces the stored one.
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(VideoPlaylists playlist);

    /**
     * created_on is bound as a string, so the order is by its text; newest first holds only while
     * that text sorts in date order.
     */
    @Query("SELECT * FROM video_playlists ORDER BY created_on DESC")
    LiveData<List<VideoPlaylists>> getPlaylists();
}
