/*
 * Room builds the "video_playlists_db" database on the application context the first time
 * getInstance runs, and returns that same object on every later call. Room supplies the two DAO
 * getters.
 */
package com.ralvotor.whitelabel.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.ralvotor.whitelabel.dao.PlaylistVideos;
import com.ralvotor.whitelabel.entity.VideoPlaylists;

import data.playlist.room.dao.PlaylistDao;
import data.playlist.room.dao.PlaylistVideoDao;

/**
 * The video playlists and their videos (AppRoomDb_Impl holds the schema). One per process.
 */
@Database(entities = {VideoPlaylists.class, PlaylistVideos.class}, version = 1, exportSchema = false)
public abstract class AppRoomDb extends RoomDatabase {

    // Set once, under the class lock in getInstance, and never cleared afterwards.
    private static AppRoomDb instance;

    public abstract PlaylistDao playlistDao();

    public abstract PlaylistVideoDao playlistVideoDao();

    // Synchronized, so two threads racing on the first call cannot build two databases. The
    // application context is used so the singleton never keeps an Activity alive.
    public static synchronized AppRoomDb getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppRoomDb.class, "video_playlists_db").build();
        }
        return instance;
    }
}
