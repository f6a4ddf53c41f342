package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.entity.NameConstant;

import java.util.Hashtable;

/**
 * A TextView in the title font that the config names (NameConstant.tittleFontFileName, under
 * assets/fonts). A font file that cannot be read leaves the default typeface.
 */
public class TitleTextView extends AppCompatTextView {

    public TitleTextView(Context context) {
        super(context);
        applyTitleFont(context);
    }

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTitleFont(context);
    }

    public TitleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyTitleFont(context);
    }

    private void applyTitleFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        String path = "fonts/" + NameConstant.tittleFontFileName;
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
