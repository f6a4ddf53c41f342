/*
 * Reports one page read at a time by posting vol_id, page_no, extra and, when the reader is signed
 * in, session_key to v1/content/readtrack. The posts run on one shared background thread, so
 * reports from every tracker are sent one after another in the order they were made. The value the
 * post returns is only logged; nothing is retried.
 */
package com.android.viewerlib.utility;

import android.content.Context;

import com.android.viewerlib.common.ApiConfig;
import com.android.viewerlib.common.AppUtils;
import com.android.viewerlib.network.HttpClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tells the store which pages of an issue were read (stayed on screen long enough), for its
 * reading statistics.
 */
public class VolumeReadTracker implements Serializable {
    private static final String TAG = "viewerlib.VolumeReadTracker";
    private static transient ExecutorService sender;

    private final String volumeId;

    public VolumeReadTracker(String volumeId) {
        this.volumeId = volumeId;
    }

    /** Sends, in the background, that this page was read; extra is any note to go along. */
    public void trackPageRead(Context context, String pageNo, String extra) {
        final String url = ApiConfig.getApiBaseUrl(context) + "v1/content/readtrack";
        final List<NameValuePair> params = new ArrayList<>();
        // The order matters: the log line reads params.get(1) as the page number.
        params.add(new BasicNameValuePair("vol_id", volumeId));
        params.add(new BasicNameValuePair("page_no", pageNo));
        params.add(new BasicNameValuePair("extra", extra));
        String sessionKey = AppUtils.getUserToken(context);
        if (sessionKey != null) {
            // The key is added only when the reader is signed in; otherwise the report goes
            // without it.
            params.add(new BasicNameValuePair("session_key", sessionKey));
        }
        sender().execute(new Runnable() {
            @Override
            public void run() {
                AppLogger.debug(TAG, "page read " + volumeId + "/" + params.get(1).getValue() + ": " + HttpClient.post(url, params));
            }
        });
    }

    /**
     * Created on first use and shared by every tracker, which gives the single-thread ordering.
     */
    private static synchronized ExecutorService sender() {
        if (sender == null) {
            sender = Executors.newSingleThreadExecutor();
        }
        return sender;
    }
}
