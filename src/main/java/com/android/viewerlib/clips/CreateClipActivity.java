/*
 * Lets the reader preview and save a clip of the current page. onCreate records the issue, page
 * and box in ClipSession, cuts the preview from the page image only if that image is already
 * cached, and offers Save and Cancel; both clear the session and close. Save queues the clip with
 * ClipUploader before asking it to upload, so the clip stays stored when the upload cannot start.
 */
package com.android.viewerlib.clips;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.viewerlib.clipupload.ClipSession;
import com.android.viewerlib.clipupload.ClipUploader;
import com.android.viewerlib.pager.PageImageLoader;
import com.android.viewerlib.pages.PageData;
import com.android.viewerlib.utility.AppLogger;
import com.android.viewerlib.utility.RWException;

/**
 * Shows the part of the page the reader boxed ("cord": left, top, right, bottom in fractions of the
 * page) and saves it as a clip of the signed-in reader ("userToken").
 */
public class CreateClipActivity extends Activity {
    private static final String TAG = "viewerlib.CreateClipActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String userToken = getIntent().getStringExtra("userToken");
        final RectF box = getIntent().getParcelableExtra("cord");
        // 1-based, as the range check and get(pageNo - 1) below use it.
        final int pageNo = PageData.getCurrentPage();
        ClipSession.getInstance().set(PageData.getVolumeId(), pageNo, box);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setAdjustViewBounds(true);
        // A page number outside the list, or an image not yet cached, leaves the preview blank.
        Bitmap page = pageNo >= 1 && pageNo <= PageData.getPageCount()
                ? PageImageLoader.getCached(PageData.getPages().get(pageNo - 1).imageUrl) : null;
        if (page != null && box != null) {
            // Fractions become pixels; left and top stop one pixel short of the edge while right
            // and bottom may reach it. On a page 1000 pixels wide, a box from 0.2 to 0.8 gives
            // columns 200 to 800, a 600-pixel crop.
            int left = clamp((int) (box.left * page.getWidth()), page.getWidth() - 1);
            int top = clamp((int) (box.top * page.getHeight()), page.getHeight() - 1);
            int right = clamp((int) (box.right * page.getWidth()), page.getWidth());
            int bottom = clamp((int) (box.bottom * page.getHeight()), page.getHeight());
            // Bitmap.createBitmap rejects a zero or negative width or height, so an inverted or
            // empty box shows no preview.
            if (right > left && bottom > top) {
                preview.setImageBitmap(Bitmap.createBitmap(page, left, top, right - left, bottom - top));
            }
        }
        root.addView(preview, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button save = new Button(this);
        save.setText("Save clip");
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token or a box the screen stays open and nothing is stored.
                if (userToken == null || box == null) {
                    Toast.makeText(CreateClipActivity.this, "Please login to save clips.", Toast.LENGTH_SHORT).show();
                    return;
                }
                ClipUploader uploader = new ClipUploader(CreateClipActivity.this);
                uploader.add(PageData.getVolumeId(), pageNo, box.left, box.top, box.right, box.bottom);
                try {
                    // The upload runs in the background. This throws only when clips wait and no
                    // session key is found, and the clip then stays queued for a later upload.
                    uploader.uploadPending(CreateClipActivity.this);
                } catch (RWException e) {
                    AppLogger.log(TAG + " " + e.getMessage());
                }
                // Cleared and closed whatever the upload's outcome, which is only known later.
                ClipSession.getInstance().clear();
                finish();
            }
        });
        root.addView(save);
        Button cancel = new Button(this);
        cancel.setText("Cancel");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipSession.getInstance().clear();
                finish();
            }
        });
        root.addView(cancel);
        setContentView(root);
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(max, value));
    }
}
