/*
 * Gives the view the menu typeface whichever constructor builds it. Each constructor lets the
 * superclass read its attributes first, so this font replaces any typeface the layout sets. If the
 * font file cannot be loaded, the view keeps the typeface it already had.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.entity.NameConstant;

/**
 * A TextView in the menu font that the config names (NameConstant.menuFontFileName, under
 * assets/fonts).
 */
public class MenuTextView extends AppCompatTextView {

    public MenuTextView(Context context) {
        super(context);
        TextViewFontCache.applyFont(this, NameConstant.menuFontFileName);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewFontCache.applyFont(this, NameConstant.menuFontFileName);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewFontCache.applyFont(this, NameConstant.menuFontFileName);
    }
}
