/*
 * Lazily creates one process-wide LruCache and hands the same instance to every caller.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.util.LruCache;

public class MemoryCache {

    private static MemoryCache instance;
    private LruCache<Object, Object> cache;
    /**
     * LruCache's default sizeOf counts each entry as 1, so this caps the number of entries.
     */
    private int maxSize = 1024 * 1024 * 4;

    private MemoryCache() {
        cache = new LruCache<>(maxSize);
    }

    public static MemoryCache getInstance() {
        if(instance==null)
            instance =  new MemoryCache();

        return instance;

    }

    public LruCache<Object, Object> getCache() {
        return cache;
    }
}
