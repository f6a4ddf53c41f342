package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.entity.NameConstant;

import java.util.Hashtable;

/**
 * A TextView in the byline font that the config names (NameConstant.byLineFontFileName, under
 * assets/fonts). A font file that cannot be read leaves the default typeface.
 */
public class BylineTextView extends AppCompatTextView {

    public BylineTextView(Context context) {
        super(context);
        applyBylineFont(context);
    }

    public BylineTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBylineFont(context);
    }

    public BylineTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyBylineFont(context);
    }

    private void applyBylineFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        String path = "fonts/" + NameConstant.byLineFontFileName;
        if (TextViewFontCache.cache == null) {
            TextViewFontCache.cache = new Hashtable<>();
        }
        Typeface typeface = TextViewFontCache.cache.get(path);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), path);
                TextViewFontCache.cache.put(path, typeface);
            } catch (Exception e) {
                return;
            }
        }
        setTypeface(typeface);
    }
}
