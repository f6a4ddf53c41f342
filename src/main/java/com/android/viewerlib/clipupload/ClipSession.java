package com.android.viewerlib.clipupload;

import android.graphics.RectF;

/**
 * The clip being made in the open reader: which issue and page, and the box on the page (in
 * fractions of the page). Cleared when the reader closes.
 */
public class ClipSession {
    /**
     * One per process, created on first use under the class lock.
     */
    private static ClipSession instance;

    private String volumeId;
    private int pageNo;
    private RectF box;

    public static synchronized ClipSession getInstance() {
        if (instance == null) {
            instance = new ClipSession();
        }
        return instance;
    }

    public synchronized void set(String volumeId, int pageNo, RectF box) {
        this.volumeId = volumeId;
        this.pageNo = pageNo;
        this.box = box;
    }

    public synchronized String getVolumeId() {
        return volumeId;
    }

    public synchronized int getPageNo() {
        return pageNo;
    }

    public synchronized RectF getBox() {
        return box;
    }

    public synchronized void clear() {
        volumeId = null;
        // 0 means no page, because page numbers start at 1.
        pageNo = 0;
        box = null;
    }
}
