package com.ralvotor.whitelabel.entity;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A playlist of videos (table video_playlists); its videos are PlaylistVideos rows.
 */
@Entity(tableName = "video_playlists")
public class VideoPlaylists {

    @PrimaryKey
    public int id;

    @NonNull
    public String name;

    @NonNull
    @ColumnInfo(name = "playlist_type")
    public String playlistType;

    @NonNull
    @ColumnInfo(name = "created_on")
    public String createdOn;

    public VideoPlaylists(int id, @NonNull String name, @NonNull String playlistType, @NonNull String createdOn) {
        this.id = id;
        this.name = name;
        this.playlistType = playlistType;
        this.createdOn = createdOn;
    }
}
