/*
 * Every constructor ends by setting the title typeface, so a title made in code looks the same as
 * one inflated from a layout. Fonts come through TextViewFontCache, keyed by "fonts/" plus the
 * file name, so many titles load the file only once. The layout editor shows the default font.
 */
package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.entity.NameConstant;

/**
 * A TextView in the title font that the config names (NameConstant.tittleFontFileName, under
 * assets/fonts).
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        TextViewFontCache.applyFont(this, NameConstant.tittleFontFileName);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextViewFontCache.applyFont(this, NameConstant.tittleFontFileName);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextViewFontCache.applyFont(this, NameConstant.tittleFontFileName);
    }
}
