/*
 * Sets the byline typeface in each of the three constructors, so the font applies whether the view
 * is made in code or inflated from a layout, with or without a default style. TextViewFontCache
 * loads each font file once and leaves the layout editor's preview alone.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.entity.NameConstant;

/**
 * A TextView in the byline font that the config names (NameConstant.byLineFontFileName, under
 * assets/fonts).
 */
public class BylineTextView extends AppCompatTextView {

    public BylineTextView(Context context) {
        super(context);
        // Set after super, so this font replaces any typeface the layout's attributes gave.
        TextViewFontCache.applyFont(this, NameConstant.byLineFontFileName);
    }

    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewFontCache.applyFont(this, NameConstant.byLineFontFileName);
    }

    public BylineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewFontCache.applyFont(this, NameConstant.byLineFontFileName);
    }
}
