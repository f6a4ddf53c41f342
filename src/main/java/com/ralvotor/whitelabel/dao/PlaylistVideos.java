package com.ralvotor.whitelabel.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.VideoPlaylists;

/**
 * A video of a playlist (table playlist_videos): the fields of a FabricationModel plus its
 * playlist and whether it is the one playing. A video is in one playlist at most (video_id is
 * unique), and goes with its playlist.
 */
@Entity(tableName = "playlist_videos",
        foreignKeys = @ForeignKey(entity = VideoPlaylists.class, parentColumns = "id", childColumns = "playlist_id", onDelete = ForeignKey.CASCADE),
        indices = @Index(value = "video_id", unique = true))
public class PlaylistVideos {

    /**
     * Room assigns the id on insert while it is still 0.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;

    /**
     * Must be the id of an existing VideoPlaylists row. Deleting that playlist deletes this row
     * too (CASCADE).
     */
    @ColumnInfo(name = "playlist_id")
    public int playlistId;

    /**
     * allOtherVideoMeta, m3u8Url, postId and updatedOn are not filled by the FabricationModel
     * constructor and stay "".
     */
    @NonNull
    @ColumnInfo(name = "all_other_video_meta")
    public String allOtherVideoMeta = "";

    @NonNull
    public String postType = "";

    /**
     * False by default, including for rows built from a FabricationModel.
     */
    public boolean isPlaying;

    @NonNull
    @ColumnInfo(name = "m3u8_url")
    public String m3u8Url = "";

    @NonNull
    @ColumnInfo(name = "post_id")
    public String postId = "";

    @NonNull
    @ColumnInfo(name = "updated_on")
    public String updatedOn = "";

    /**
     * Unique across all playlists, so storing a video_id that is already in any playlist
     * conflicts. The DAO's conflict strategy decides what happens then.
     */
    @NonNull
    @ColumnInfo(name = "video_id")
    public String videoId = "";

    @NonNull
    @ColumnInfo(name = "cover_image")
    public String coverImage = "";

    @NonNull
    public String title = "";

    @NonNull
    @ColumnInfo(name = "video_url")
    public String videoUrl = "";

    @NonNull
    @ColumnInfo(name = "created_on")
    public String createdOn = "";

    @NonNull
    @ColumnInfo(name = "share_url")
    public String shareUrl = "";

    /**
     * Room builds rows read from the table through this constructor.
     */
    public PlaylistVideos() {
    }

    /**
     * The playlist row of a photo story's video.
     */
    public PlaylistVideos(int playlistId, FabricationModel video) {
        // video must not be null. Each of its null strings becomes "".
        this.playlistId = playlistId;
        this.postType = orEmpty(video.postType);
        this.videoId = orEmpty(video.getVideoId());
        this.coverImage = orEmpty(video.getCoverImage());
        this.title = orEmpty(video.getTitle());
        this.videoUrl = orEmpty(video.getVideoUrl());
        this.createdOn = orEmpty(video.getCreatedOn());
        this.shareUrl = orEmpty(video.getShareUrl());
    }

    // The columns are NOT NULL; a field the API left out is stored empty.
    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
