package com.ralvotor.whitelabel.entity;

import com.google.android.gms.ads.AdView;

/**
 * One fabricated post (a photo story's video) of FABRICATED_API_URL. An ad row in the list is a
 * model with empty fields, postType "bannerAds" and its AdView.
 */
public class FabricationModel {
    /**
     * "" for a post and "bannerAds" for an ad row. The other strings may be null, which
     * PlaylistVideos stores as "".
     */
    public String postType = "";
    private String videoId;
    private String coverImage;
    private String title;
    private String videoUrl;
    private String createdOn;
    private String shareUrl;
    /**
     * Null except on ad rows.
     */
    private AdView adView;

    public FabricationModel(String videoId, String coverImage, String title, String videoUrl, String createdOn, String shareUrl) {
        this.videoId = videoId;
        this.coverImage = coverImage;
        this.title = title;
        this.videoUrl = videoUrl;
        this.createdOn = createdOn;
        this.shareUrl = shareUrl;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public String getTitle() {
        return title;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
