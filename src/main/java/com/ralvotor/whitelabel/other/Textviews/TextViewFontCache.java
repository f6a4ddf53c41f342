package com.ralvotor.whitelabel.other.Textviews;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.Hashtable;

/**
 * Typefaces loaded from assets/fonts, by file name. Set to null when a new config names other
 * fonts, so they are loaded again.
 */
public class TextViewFontCache {

    public static Hashtable<String, Typeface> cache = new Hashtable<>();

    /**
     * Gives the view the font of that file under assets/fonts. A font file that cannot be read
     * leaves the default typeface.
     */
    static void applyFont(TextView view, String fontFileName) {
        // The layout editor preview does not load assets and keeps the default typeface.
        if (view.isInEditMode()) {
            return;
        }
        String path = "fonts/" + fontFileName;
        // The cache is rebuilt here because it may be set to null to force fonts to load again.
        if (cache == null) {
            cache = new Hashtable<>();
        }
        Typeface typeface = cache.get(path);
        // A failed load is not cached, so the next view tries the file again.
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(view.getContext().getAssets(), path);
                cache.put(path, typeface);
            } catch (Exception e) {
                return;
            }
        }
        view.setTypeface(typeface);
    }
}
