package com.android.viewerlib.utility;

/**
 * Where the crop box of the clip being made sits, in pixels of the page on screen.
 */
public class ClipOffset {
    /**
     * These fields are static, so there is one crop box for the whole process.
     */
    public static int offsetX;
    public static int offsetY;
    public static int cropWidth;
    public static int cropHeight;
}
