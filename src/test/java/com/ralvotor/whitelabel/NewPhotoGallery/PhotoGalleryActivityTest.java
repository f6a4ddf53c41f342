/*
 * Opens the photo gallery with a NewsStory that carries only a post id and a title. The pictures
 * and captions can therefore come only from reloading post 104 from the local publisher API
 * server. The toolbar counter shows current/total, and the ViewPager swaps pages and captions.
 * pinchOut feeds a made-up two-finger gesture to the page's ZoomLayout, built from MotionEvents by
 * the event helper, and the zoom is judged by the scale of the layout's first child.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.FeedActivities.ZoomLayout;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.publisher.PublisherApiServer;

/**
 * The photo gallery as a photo story opens it: the full post is reloaded from the stand-in, its
 * pictures swipe with their captions and zoom with two fingers.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        Context context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void fullPostIsReloadedAndItsPicturesSwipeAndZoom() {
        // No pictures are set here, so the three pages counted below must come from the reload.
        NewsStory post = new NewsStory();
        post.setPostId("104");
        post.setTitle("In pictures: the monsoon reaches the city");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class)
                .putExtra("post", post).putExtra("title", post.title);
        PhotoGalleryActivity activity = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
        TextView counter = activity.findViewById(R.id.toolbar_title);
        // "1/3" appears only once the reloaded post gives the pager its three pictures, which
        // makes it the signal that loading is done.
        TestSupport.waitFor(() -> "1/3".contentEquals(counter.getText()));
        ViewPager pictures = activity.findViewById(R.id.pager);
        assertEquals(3, pictures.getAdapter().getCount());

        // Moving to index 1 must update both the counter, to "2/3", and the caption. The trim
        // ignores whitespace around the caption text.
        pictures.setCurrentItem(1);
        assertEquals("2/3", counter.getText().toString());
        assertEquals("Umbrellas at the Tuesday market.", ((TextView) activity.findViewById(R.id.imageCaption)).getText().toString().trim());

        // instantiateItem on this adapter returns the page Fragment for position 1, and that
        // page's root view must be a ZoomLayout for the cast to hold.
        ZoomLayout zoom = (ZoomLayout) ((androidx.fragment.app.Fragment) pictures.getAdapter().instantiateItem(pictures, 1)).getView();
        pinchOut(zoom);
        View picture = zoom.getChildAt(0);
        // The fingers go from 40 px apart to 340 px apart; the check asks only for a scale above
        // 1.5, not the full ratio.
        assertTrue("zoomed in: " + picture.getScaleX(), picture.getScaleX() > 1.5f);
    }

    /** Two fingers moving apart from the middle of the view. */
    private static void pinchOut(View view) {
        // Every event shares this down time, so together they read as a single gesture.
        long down = SystemClock.uptimeMillis();
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, cx - 20, cy, cx + 20, cy, 1));
        // ACTION_POINTER_DOWN with index 1 shifted into the action means the second finger lands,
        // and the event carries both pointers.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy, 2));
        for (int step = 1; step <= 10; step++) {
            // The gap between the fingers grows by 30 px a step: step 1 puts them 70 px apart, and
            // step 10 puts them 340 px apart.
            float d = 20 + step * 15;
            view.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, cx - d, cy, cx + d, cy, 2));
        }
        // The second finger lifts first with ACTION_POINTER_UP, then ACTION_UP ends the gesture
        // with one pointer, as Android orders them.
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 170, cy, cx + 170, cy, 2));
        view.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, cx - 170, cy, cx + 170, cy, 1));
    }

    /**
     * pointers must be 1 or 2, because at holds just two positions. Pointer ids are 0 and 1, and
     * each pointer is a finger with pressure and size 1.
     */
    private static MotionEvent event(long down, int action, float x0, float y0, float x1, float y1, int pointers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
        float[][] at = {{x0, y0}, {x1, y1}};
        for (int i = 0; i < pointers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = at[i][0];
            coords[i].y = at[i][1];
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // After the pointers come metaState, buttonState, xPrecision, yPrecision, deviceId,
        // edgeFlags, source and flags, left at 0 or 1.
        return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }
}
