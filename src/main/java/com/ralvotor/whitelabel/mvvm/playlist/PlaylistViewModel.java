/*
 * Gives a screen the stored playlists as one LiveData, taken from the database when the view model
 * is built and read through getPlaylists.
 */
package com.ralvotor.whitelabel.mvvm.playlist;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.ralvotor.whitelabel.database.AppRoomDb;
import com.ralvotor.whitelabel.entity.VideoPlaylists;

import java.util.List;

/**
 * The stored video playlists, newest first; they update as playlists are stored.
 */
public class PlaylistViewModel extends AndroidViewModel {

    private final LiveData<List<VideoPlaylists>> playlists;

    public PlaylistViewModel(@NonNull Application application) {
        super(application);
        // The query is made once here, so a screen that is recreated keeps observing the same
        // query instead of starting another.
        playlists = AppRoomDb.getInstance(application).playlistDao().getPlaylists();
    }

    public LiveData<List<VideoPlaylists>> getPlaylists() {
        return playlists;
    }
}
