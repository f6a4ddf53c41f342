/*
 * Opens one issue in a swipeable pager of page views. The issue comes from the launching intent.
 * If PageData already holds that issue's pages they are shown at once; otherwise the issue is
 * opened through PageData and the pages are shown when a PAGES_LOADED broadcast arrives. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.android.viewerlib.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.pager.PageAdapter;
import com.android.viewerlib.pages.PageData;
import com.android.viewerlib.utility.Volume;

/**
 * The high-quality reader, opened once its library is installed: the issue ("volume_id", with
 * "document" when known) at "current_page_no", page images at full size.
 */
public class PdfViewerActivity extends AppCompatActivity {
    private ViewPager pager;
    private int startPage;
    /**
     * Rebuilds the pager each time the page list arrives, jumping back to the starting page.
     */
    private final BroadcastReceiver pagesLoaded = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showPages();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pager = new ViewPager(this);
        // Views need an id for the framework to save and restore their state.
        pager.setId(android.R.id.list);
        setContentView(pager);
        String volumeId = getIntent().getStringExtra("volume_id");
        Volume document = (Volume) getIntent().getSerializableExtra("document");
        // A 1-based page number; with no extra the issue opens on page 1.
        startPage = getIntent().getIntExtra("current_page_no", 1);
        if (document != null) {
            setTitle(document.getTitle());
        }
        // Registered before openVolume is called, so a PAGES_LOADED broadcast that follows the
        // open finds the receiver in place.
        registerReceiver(pagesLoaded, new IntentFilter(BroadcastActions.PAGES_LOADED), Context.RECEIVER_NOT_EXPORTED);
        if (volumeId != null && volumeId.equals(PageData.getVolumeId()) && PageData.getPageCount() > 0) {
            showPages();
        } else if (volumeId != null) {
            PageData.openVolume(this, volumeId, "", document == null ? "" : document.getTitleId(), document == null ? "" : document.getTitle());
        }
    }

    private void showPages() {
        pager.setAdapter(new PageAdapter(this, PageData.getPages()));
        // Turns the 1-based page into a pager index: page 5 gives item 4, and 0 or less gives item
        // 0.
        pager.setCurrentItem(Math.max(0, startPage - 1));
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(pagesLoaded);
        super.onDestroy();
    }
}
