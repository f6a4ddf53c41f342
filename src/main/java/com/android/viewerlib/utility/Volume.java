package com.android.viewerlib.utility;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The issue the reader has open, as the store describes it (v1/content/volumedetail).
 */
public class Volume implements Serializable {
    /**
     * Serializable, so it can travel in an Intent extra, as with "document" in ZipDownloader.
     */
    private String volumeId, titleId, title, volumeType, issueName, price;

    public Volume(JSONObject json) {
        // optString gives "" for a missing key, so the getters return "" for any field the store
        // left out.
        volumeId = json.optString("volume_id");
        titleId = json.optString("title_id");
        title = json.optString("title");
        volumeType = json.optString("type");
        issueName = json.optString("issue_name");
        price = json.optString("price");
    }

    public String getVolumeId() {
        return volumeId;
    }

    public String getTitleId() {
        return titleId;
    }

    public String getTitle() {
        return title;
    }

    /** "Newspaper", "Magazine" ... */
    public String getVolumeType() {
        return volumeType;
    }

    public String getIssueName() {
        return issueName;
    }

    /** The issue's price as text; "0.00" is a free issue. */
    public String getPrice() {
        return price;
    }
}
