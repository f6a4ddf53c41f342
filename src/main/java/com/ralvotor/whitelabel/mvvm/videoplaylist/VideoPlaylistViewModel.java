/*
 * Turns the stories passed to the constructor into playlist rows and writes the playlist and its
 * rows on the database's query executor. It then exposes, as LiveData, the rows stored under the
 * same id. The write is not awaited, so what getVideos first delivers may be the rows stored
 * before this write, with later updates following.
 */
package com.ralvotor.whitelabel.mvvm.videoplaylist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralvotor.whitelabel.dao.PlaylistVideos;
import com.ralvotor.whitelabel.database.AppRoomDb;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.VideoPlaylists;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;
import java.util.List;

/**
 * The photo stories' videos as a playlist: the videos it is made with are stored as the "Photo
 * Stories" playlist (ad rows, which have no video, are left out), and getVideos gives the stored
 * playlist back in order.
 */
public class VideoPlaylistViewModel extends AndroidViewModel {

    /**
     * Every instance writes and reads under this one id.
     */
    static final int PLAYLIST_ID = 1;

    private final LiveData<List<PlaylistVideos>> videos;

    public VideoPlaylistViewModel(@NonNull Application application, ArrayList<FabricationModel> newsStories) {
        super(application);
        final AppRoomDb db = AppRoomDb.getInstance(application);
        final List<PlaylistVideos> rows = new ArrayList<>();
        for (FabricationModel story : newsStories) {
            // A story whose video URL is null or empty adds no row; if no story has one, the
            // playlist is still stored, with no videos.
            if (Helper.isNotEmpty(story.getVideoUrl())) {
                rows.add(new PlaylistVideos(PLAYLIST_ID, story));
            }
        }
        final VideoPlaylists playlist = new VideoPlaylists(PLAYLIST_ID, "Photo Stories", "fabricated",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).format(new java.util.Date()));
        db.getQueryExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // One transaction keeps the playlist and its rows together: both are written, or
                // neither is.
                db.runInTransaction(new Runnable() {
                    @Override
                    public void run() {
                        db.playlistDao().insert(playlist);
                        db.playlistVideoDao().insertAll(rows);
                    }
                });
            }
        });
        videos = db.playlistVideoDao().getVideos(PLAYLIST_ID);
    }

    public LiveData<List<PlaylistVideos>> getVideos() {
        return videos;
    }
}
