/*
 * Checks AdController against the loaded app configuration. A bottom banner built for a screen
 * takes its ad unit from the config, while the container is hidden and left empty because no ad
 * loads. When the config sets feed "s" to 0, as it does to turn ads off, no AdView is made at all.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The bottom banner of the story, home and e-paper screens. No ad network is reachable here, so
 * no ad ever arrives.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    @Test
    public void bottomBannerAsksForTheScreensUnitAndStaysHiddenUntilAnAdArrives() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The edit is applied to the config JSON before it is loaded: e-paper "s" becomes 1 and
        // "v" an empty string, the case the e-paper assertion below relies on.
        AppConfiguration config = TestSupport.loadConfig(activity,
                c -> c.getJSONObject("settings").getJSONObject("ads").getJSONObject("epaper").put("s", 1).put("v", ""));
        // A new LinearLayout starts VISIBLE, so GONE afterwards proves AdController hid it.
        LinearLayout container = new LinearLayout(activity);

        AdView story = new AdController(container, activity, false, "Banner - bottom", true).getAdView();
        assertEquals(config.platFormConfig.feedsAdsConfig.bannerForDetailPage, story.getAdUnitId());
        // Nothing loads without a network, so the AdView is never added and the container stays
        // hidden.
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        // E-paper screens without a viewer unit take the e-paper banner unit.
        AdView epaper = new AdController(container, activity, true, "Banner - bottom").getAdView();
        assertEquals(config.platFormConfig.epaperAdsConfig.banner, epaper.getAdUnitId());
    }

    @Test
    public void noBannerWhenTheConfigTurnsAdsOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loadConfig(activity, c -> c.getJSONObject("settings").getJSONObject("ads").getJSONObject("feed").put("s", 0));
        LinearLayout container = new LinearLayout(activity);

        // No AdView, and the container keeps its starting visibility because the controller never
        // touched it.
        assertNull(new AdController(container, activity, false, "Banner - bottom", true).getAdView());
        assertEquals(View.VISIBLE, container.getVisibility());
    }
}
