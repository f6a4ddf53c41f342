/*
 * Stand-in for: the Vidgyor live-TV SDK's MediaSourceConfig, one item of a cast queue: its URI, an
 * id, and the custom cache key, which the VOD player fills with the item's MIME type.
 */
package com.vidgyor.livemidroll.vidgyorExoCast;

import android.net.Uri;

public class MediaSourceConfig {

    public final Uri uri;
    public final String mediaId;
    public final String customCacheKey;

    private MediaSourceConfig(Uri uri, String mediaId, String customCacheKey) {
        this.uri = uri;
        this.mediaId = mediaId;
        this.customCacheKey = customCacheKey;
    }

    public static class Builder {
        private Uri uri;
        private String mediaId;
        private String customCacheKey;

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setCustomCacheKey(String customCacheKey) {
            this.customCacheKey = customCacheKey;
            return this;
        }

        public MediaSourceConfig build() {
            return new MediaSourceConfig(uri, mediaId, customCacheKey);
        }
    }
}
