/*
 * Downloads and unpacks one zip at a time into files/viewer_hd. The static running field, guarded
 * by the class lock, marks the current worker thread. download returns at once when a download is
 * already running or there is no app context. cancel interrupts the worker and clears the field so
 * a new download can start. The worker clears the field only if it is still the current thread,
 * then broadcasts HD_LIBRARY_DOWNLOADED with the volume id, the Volume and the page number, and
 * only after a successful unzip.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.content.Intent;

import com.android.viewerlib.ViewerConfig;
import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.network.HttpClient;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads the high-quality reader's library (a zip for this device's processor) into the app's
 * files, then announces it with HD_LIBRARY_DOWNLOADED for the issue and page being read.
 */
public class ZipDownloader {
    private static final String TAG = "viewerlib.ZipDownloader";
    private static Thread running;

    public static synchronized void download(final String url, final String volumeId, final Volume volume, final int pageNo) {
        final Context context = ViewerConfig.getAppContext();
        // A second call while a download runs is ignored, not queued, so its volume and page are
        // never announced.
        if (context == null || running != null) {
            return;
        }
        running = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] zip = HttpClient.getBytes(url);
                File dir = new File(context.getFilesDir(), "viewer_hd");
                // Short-circuit order: nothing is unpacked when the fetch failed or the thread was
                // interrupted by cancel before the fetch ended.
                boolean done = zip != null && !Thread.currentThread().isInterrupted() && unzip(zip, dir);
                synchronized (ZipDownloader.class) {
                    // After cancel and a new download, running is the newer thread, and this old
                    // one must not clear it.
                    if (running == Thread.currentThread()) {
                        running = null;
                    }
                }
                if (done) {
                    Intent intent = new Intent(BroadcastActions.HD_LIBRARY_DOWNLOADED);
                    intent.setPackage(context.getPackageName());
                    intent.putExtra("volume_id", volumeId);
                    intent.putExtra("document", volume);
                    intent.putExtra("current_page_no", pageNo);
                    context.sendBroadcast(intent);
                }
            }
        });
        running.start();
    }

    public static synchronized void cancel() {
        if (running != null) {
            running.interrupt();
            running = null;
        }
    }

    /** Unpacks the zip's files into dir (entries that would land outside it are skipped). */
    private static boolean unzip(byte[] zip, File dir) {
        dir.mkdirs();
        try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dir, entry.getName());
                // Directories are skipped, and so is any entry whose real path leaves dir. For
                // example, "../x.so" resolves to the folder above viewer_hd and is skipped. The
                // appended separator stops a sibling such as "viewer_hd2" from passing the prefix
                // test.
                if (entry.isDirectory() || !out.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                // Nested entries such as "arm/lib.so" need their parent folders made first.
                out.getParentFile().mkdirs();
                try (FileOutputStream file = new FileOutputStream(out)) {
                    int n;
                    // read returns -1 at the end of the current entry, so each output file gets
                    // only its own entry's bytes.
                    while ((n = in.read(buffer)) > 0) {
                        file.write(buffer, 0, n);
                    }
                }
            }
            // Returns true even when the zip held no files that were written.
            return true;
        } catch (IOException e) {
            AppLogger.error(TAG, e.toString());
            return false;
        }
    }
}
