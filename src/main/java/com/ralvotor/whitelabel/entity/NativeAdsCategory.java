package com.ralvotor.whitelabel.entity;

import android.content.Context;

/**
 * A home section ("nativead") that holds a native ad; it has no category of its own.
 */
public class NativeAdsCategory extends Category {
    /**
     * Builds a Category with no JSON behind it, through its no-argument constructor.
     */
    public NativeAdsCategory(Context context) {
        super();
    }
}
