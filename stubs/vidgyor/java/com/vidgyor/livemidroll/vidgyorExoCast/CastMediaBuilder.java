/*
 * Stand-in for: the Vidgyor live-TV SDK's CastMediaBuilder, which turns a MediaSourceConfig into
 * the Cast queue item a Cast device plays: its URL, with the MIME type kept in the custom cache key.
 */
package com.vidgyor.livemidroll.vidgyorExoCast;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaQueueItem;

public class CastMediaBuilder {

    public MediaQueueItem toMediaInfo(MediaSourceConfig config) {
        MediaInfo mediaInfo = new MediaInfo.Builder(config.uri.toString())
                .setContentType(config.customCacheKey)
                .build();
        return new MediaQueueItem.Builder(mediaInfo).build();
    }
}
