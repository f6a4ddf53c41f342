/*
 * Stand-in for: Google Cast (play-services-cast's MediaInfo): what a Cast device is asked to play,
 * its URL, content type and metadata.
 */
package com.google.android.gms.cast;

public class MediaInfo {

    /**
     * Cast's MediaInfo also has getContentId and getMetadata; this stub has neither.
     */
    private final String contentId;
    private String contentType;
    private MediaMetadata metadata;

    private MediaInfo(String contentId) {
        this.contentId = contentId;
    }

    public String getContentType() {
        return contentType;
    }

    public static class Builder {
        private final MediaInfo mediaInfo;

        public Builder(String contentId) {
            mediaInfo = new MediaInfo(contentId);
        }

        public Builder setContentType(String contentType) {
            mediaInfo.contentType = contentType;
            return this;
        }

        public Builder setMetadata(MediaMetadata metadata) {
            mediaInfo.metadata = metadata;
            return this;
        }

        public MediaInfo build() {
            return mediaInfo;
        }
    }
}
