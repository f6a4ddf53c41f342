/*
 * Loads page images and thumbnails for the open issue through three layers: a 24 MiB in-memory LRU
 * keyed by URL, a file per URL in the app's cache folder, and an HTTP fetch. Requests come from
 * the pager (load, with a view) and from thumbnail lookups (getThumbnail, with no view). Both go
 * through fetch, which runs on a two-thread pool. There, disk comes before network and a decoded
 * bitmap is stored in memory. On the main thread the view is set if its tag still matches, then
 * PAGE_LOADED is broadcast. reset swaps the pool for each newly opened issue.
 */
package com.android.viewerlib.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.network.HttpClient;
import com.android.viewerlib.pages.PageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches page images in the background, keeps them in memory and in the app's cache folder (for
 * reading offline), and puts them into the reader's image views.
 */
public class PageImageLoader {
    /**
     * The cache is sized by bitmap bytes, not by entry count. For example, a 1000×1500 ARGB_8888
     * page is 6,000,000 bytes, so four such pages fit in the 25,165,824-byte limit before the
     * least recently used one is evicted.
     */
    private static final LruCache<String, Bitmap> memory = new LruCache<String, Bitmap>(24 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * URLs with a fetch in flight. It is synchronized because worker threads remove entries while
     * callers on other threads add them.
     */
    private static final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private static final Handler main = new Handler(Looper.getMainLooper());
    private static ExecutorService workers = Executors.newFixedThreadPool(2);

    /** Starts afresh for a newly opened issue: pending loads are dropped. */
    static synchronized void reset() {
        // shutdownNow interrupts running tasks and drops queued ones. A task already past its
        // network call can still finish and post its result.
        workers.shutdownNow();
        workers = Executors.newFixedThreadPool(2);
        // Clearing the in-flight set lets any URL be fetched again on the new pool.
        loading.clear();
    }

    /** The thumbnail of a page of the open issue if it has been fetched; otherwise null, and it is fetched. */
    public static Bitmap getThumbnail(Context context, int pageNo) {
        // Page numbers run from 1 to the page count. While PageData's list is empty, every number
        // falls outside that range and null is returned.
        if (pageNo < 1 || pageNo > PageData.getPageCount()) {
            return null;
        }
        String url = PageData.getPages().get(pageNo - 1).thumbUrl;
        Bitmap cached = memory.get(url);
        if (cached == null) {
            // The fetch is started without a view. The caller learns the thumbnail is ready from
            // the PAGE_LOADED broadcast and asks again.
            fetch(context, url, pageNo, null);
        }
        return cached;
    }

    /** Shows the image at url in the view, at once if it is kept, else when it has been fetched. */
    public static void load(Context context, String url, int pageNo, ImageView view) {
        // The tag records the latest URL this view wants. A slower fetch for an earlier URL then
        // leaves the view alone.
        view.setTag(url);
        Bitmap cached = memory.get(url);
        if (cached != null) {
            view.setImageBitmap(cached);
        } else {
            fetch(context, url, pageNo, view);
        }
    }

    /** The image at url if it has been fetched, else null. */
    public static Bitmap getCached(String url) {
        return memory.get(url);
    }

    /** Deletes the kept page images. */
    public static void clearCache(Context context) {
        // Memory and disk are both cleared, so the next request for any page goes to the network.
        memory.evictAll();
        File[] files = cacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static void fetch(final Context context, final String url, final int pageNo, final ImageView view) {
        // A duplicate request with no view is dropped. A duplicate that has a view still gets its
        // own task, so that view is filled when the task finishes.
        if (!loading.add(url) && view == null) {
            return;
        }
        final Context app = context.getApplicationContext();
        final ExecutorService pool;
        // The pool is read under the same lock that reset uses, so fetch sees either the old pool
        // or the new one, never a half-swapped state.
        synchronized (PageImageLoader.class) {
            pool = workers;
        }
        pool.execute(new Runnable() {
            @Override
            public void run() {
                // The file name is the URL's hash code in hex. For example, a hash of 255 gives
                // "ff.img".
                File file = new File(cacheDir(app), Integer.toHexString(url.hashCode()) + ".img");
                byte[] bytes = file.isFile() ? readFile(file) : null;
                if (bytes == null) {
                    bytes = HttpClient.getBytes(url);
                    // Only fetched bytes are written to disk. A failed fetch leaves no file
                    // behind, so the next attempt goes to the network again.
                    if (bytes != null) writeFile(file, bytes);
                }
                final Bitmap bitmap = bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                // The URL leaves the in-flight set before the decode result is checked, so a
                // failed load can be retried.
                loading.remove(url);
                if (bitmap == null) {
                    return;
                }
                // The bitmap goes into memory before the broadcast is posted, so a receiver
                // calling getThumbnail or getCached finds it.
                memory.put(url, bitmap);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null && url.equals(view.getTag())) {
                            view.setImageBitmap(bitmap);
                        }
                        Intent loaded = new Intent(BroadcastActions.PAGE_LOADED);
                        loaded.setPackage(app.getPackageName());
                        loaded.putExtra("pagenum", pageNo);
                        app.sendBroadcast(loaded);
                    }
                });
            }
        });
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "viewer_pages");
        dir.mkdirs();
        return dir;
    }

    private static byte[] readFile(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            return null;
        }
    }

    private static void writeFile(File file, byte[] bytes) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException e) {
            // A partly written file is deleted, so a later read does not find a truncated image.
            file.delete();
        }
    }
}
