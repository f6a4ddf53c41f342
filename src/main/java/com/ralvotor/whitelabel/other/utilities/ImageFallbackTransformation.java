package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.io.IOException;

/**
 * Swaps an image that carries no picture (a 1-pixel "no image" answer) for the given placeholder,
 * so the transformations after it work on a real image. Picasso runs transformations off the main
 * thread, where the placeholder can be loaded synchronously.
 */
public class ImageFallbackTransformation implements Transformation {

    private final Picasso picasso;
    private final int fallbackResId;

    public ImageFallbackTransformation(Picasso picasso, int fallbackResId) {
        this.picasso = picasso;
        this.fallbackResId = fallbackResId;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        // An image only 1 pixel in either direction counts as empty; a 1x300 answer is replaced
        // too.
        if (source.getWidth() > 1 && source.getHeight() > 1) {
            return source;
        }
        try {
            Bitmap fallback = picasso.load(fallbackResId).get();
            if (fallback != null) {
                // Picasso expects the input to be recycled when a different bitmap is returned; it
                // is kept when the fallback could not be had.
                source.recycle();
                return fallback;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If the placeholder cannot be loaded, the empty image goes on as it is.
        return source;
    }

    @Override
    public String key() {
        // The resource id is in the key so results cached with different placeholders stay apart.
        return "fallback-" + fallbackResId;
    }
}
