/*
 * Checks that NativeAdHelper starts a load when the feed's nativeAdsConfig has s set to 1, and
 * does nothing with the default config. With no ad network reachable, a started load stays in
 * progress, so isLoading shows whether one began.
 */
package com.ralvotor.whitelabel.other.utilities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralvotor.whitelabel.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Native ads for the feed listings. No ad network is reachable here, so a request stays loading.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAdHelperTest {

    @Test
    public void nativeAdsAreAskedForOnlyWhenTheConfigTurnsThemOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.loadConfig(activity, c -> c.getJSONObject("settings").getJSONObject("ads").getJSONObject("feed")
                .getJSONObject("nativeAdsConfig").put("s", 1));
        NativeAdHelper listing = new NativeAdHelper();
        listing.loadAds(activity, 3, ads -> { }, false, false);
        TestSupport.waitFor(listing::isLoading);

        TestSupport.loadConfig(activity);
        NativeAdHelper off = new NativeAdHelper();
        off.loadAds(activity, 3, ads -> { }, false, false);
        // waitFor on a constant returns at once; the sleep gives a load time to start before the
        // helper is checked as idle with an empty queue.
        TestSupport.waitFor(() -> true);
        Thread.sleep(300);
        assertFalse(off.isLoading());
        assertTrue(off.getAdQueue().isEmpty());
    }
}
