package com.android.viewerlib.clips;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * Coordinates shared while a clip is made.
 */
public class ClipCoordinator {

    /**
     * The part of the page image on screen (screen rect, in image pixels) and the page image's full
     * size. With both set, a crop box in screen fractions becomes a box in page fractions; null
     * means the page fills the screen.
     */
    public static class ClipRegion {
        private static Rect screenRect;
        private static Point imageDimens;

        public static void setScreenRect(Rect rect) {
            screenRect = rect;
        }

        public static Rect getScreenRect() {
            return screenRect;
        }

        public static void setImageDimens(Point dimens) {
            imageDimens = dimens;
        }

        public static Point getImageDimens() {
            return imageDimens;
        }
    }
}
