package com.ralvotor.whitelabel.other.Textviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralvotor.whitelabel.entity.NameConstant;

import java.util.Hashtable;

/**
 * A TextView in the menu font that the config names (NameConstant.menuFontFileName, under
 * assets/fonts). A font file that cannot be read leaves the default typeface.
 */
public class MenuTextView extends AppCompatTextView {

    public MenuTextView(Context context) {
        super(context);
        applyMenuFont(context);
    }

    public MenuTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMenuFont(context);
    }

    public MenuTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyMenuFont(context);
    }

    private void applyMenuFont(Context context) {
        if (isInEditMode()) {
            return;
        }
        String path = "fonts/" + NameConstant.menuFontFileName;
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
