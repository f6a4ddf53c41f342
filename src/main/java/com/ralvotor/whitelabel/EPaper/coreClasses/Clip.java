/*
 * Holds one clip parsed from its JSON object; missing keys read as empty text and a missing page
 * number as 0.
 */
package com.ralvotor.whitelabel.EPaper.coreClasses;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A clip: a piece of an issue's page, shown as its own image.
 */
public class Clip implements Serializable {
    private String clipId, titleId, volumeId, title, imageUrl, thumbUrl;
    private int pageNo;

    public Clip(JSONObject json) {
        clipId = json.optString("clip_id");
        titleId = json.optString("title_id");
        volumeId = json.optString("volume_id");
        title = json.optString("title");
        imageUrl = json.optString("image");
        // A clip without a "thumb" key uses its full image URL as the thumbnail.
        thumbUrl = json.optString("thumb", imageUrl);
        pageNo = json.optInt("page_no");
    }

    public String getClipId() {
        return clipId;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }
}
