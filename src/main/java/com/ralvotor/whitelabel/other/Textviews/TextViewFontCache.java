package com.ralvotor.whitelabel.other.Textviews;

import android.graphics.Typeface;

import java.util.Hashtable;

/**
 * Typefaces loaded from assets/fonts, by file name. Set to null when a new config names other
 * fonts, so they are loaded again.
 */
public class TextViewFontCache {

    public static Hashtable<String, Typeface> cache = new Hashtable<>();
}
