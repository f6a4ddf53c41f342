/*
 * Copies an issue's fields out of a JSON object once, at construction. optString turns each
 * missing key into an empty string, never null, so every getter returns a non-null string.
 */
package com.ralvotor.whitelabel.EPaper.shelf.models;

import org.json.JSONObject;

/**
 * An issue on the user's shelf.
 */
public class ShelfIssue {
    private String volumeId, titleId, name, publishDate, imageUrl;

    public ShelfIssue(JSONObject json) {
        volumeId = json.optString("volume_id");
        titleId = json.optString("title_id");
        name = json.optString("name");
        publishDate = json.optString("publish_date");
        imageUrl = json.optString("image");
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getName() {
        return name;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
