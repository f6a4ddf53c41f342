package com.android.viewerlib.pager;

/**
 * Readies the page loader for the issue being opened.
 */
public class PageLoaderInit {
    /**
     * Call this before showing a new issue, so the previous issue's pending image loads stop.
     */
    public static void init() {
        PageImageLoader.reset();
    }
}
