/*
 * Stand-in for: Google Cast (play-services-cast's MediaMetadata): the media type and its images.
 */
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

public class MediaMetadata {
    public static final int MEDIA_TYPE_PHOTO = 4;

    private final int mediaType;
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public void addImage(WebImage image) {
        images.add(image);
    }
}
