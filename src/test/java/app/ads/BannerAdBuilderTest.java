/*
 * Drives BannerAdBuilder.loadCustomSizeAd with a medium-rectangle AdView: the call returns that
 * same view, fills the container with one placeholder image and keeps the ad hidden. Calling the
 * ad's listener then shows both outcomes: a failure leaves the placeholder in place, a load swaps
 * the ad in.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A custom-size slot (listing banner, top ad, the e-paper title screen's box) as the screens load
 * it. The ad's own callbacks stand for the ad network's answer, which never comes here.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerAdBuilderTest {

    @Test
    public void slotHoldsAPlaceholderOfItsSizeAndShowsTheAdOnlyOnceItArrives() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Loads the configuration without edits.
        TestSupport.loadConfig(activity);
        LinearLayout container = new LinearLayout(activity);
        AdView box = new AdView(activity);
        box.setAdSize(AdSize.MEDIUM_RECTANGLE);
        box.setAdUnitId("ca-app-pub-3940256099942544/6300978111");

        assertSame(box, new BannerAdBuilder(activity, null, container).loadCustomSizeAd(box, "Banner- above RecentIssues", 3));
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        ImageView placeholder = (ImageView) container.getChildAt(0);
        // The Robolectric shadow reports which drawable resource the image came from: the square
        // placeholder for a medium rectangle.
        assertEquals(R.drawable.placeholder_native_square, shadowOf(placeholder.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, box.getVisibility());

        // After a failure the placeholder stays the container's only child and the ad stays
        // hidden.
        box.getAdListener().onAdFailedToLoad(3);
        assertSame(placeholder, container.getChildAt(0));
        assertEquals(View.GONE, box.getVisibility());

        box.getAdListener().onAdLoaded();
        // Still one child: the placeholder is removed when the ad is added, not kept beside it.
        assertEquals(1, container.getChildCount());
        assertSame(box, container.getChildAt(0));
        assertEquals(View.VISIBLE, box.getVisibility());
    }
}
