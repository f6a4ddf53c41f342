/*
 * Builds Google Mobile Ads views, starts their requests and moves each one into a shared container
 * only after it loads, logging request, load and failure events to analytics. buildBannerAd makes
 * an adaptive banner sized to the screen width, buildBoxAd makes a medium rectangle, and
 * loadCustomSizeAd loads an AdView the caller already prepared while a same-size placeholder holds
 * its place. All three build the request the same way: test devices are added when logging is
 * enabled, and otherwise the request is plain. Banner and box failures call the listener's
 * onDestroy.
 */
package app.ads;

import android.app.Activity;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.AdPlaceholderFactory;

import app.logging.DebugLog;

public class BannerAdBuilder {


    private Activity activity;
    private AdController listener;
    private LinearLayout container;
    /**
     * Set by buildBoxAd and read again inside its callbacks, so the loaded callback adds whatever
     * view this field holds at that moment.
     */
    private AdView boxAd;
    /**
     * Overwritten by every build call with a newly built request.
     */
    private AdRequest adRequest;

    /**
     * Leaves listener and container null, so callbacks place loaded ads in no view and report
     * failures to no listener. DebugLog.enabled is not touched here.
     */
    public BannerAdBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * Hides the container at once so that no empty space shows while an ad loads. It becomes
     * visible again only in a loaded callback, or when loadCustomSizeAd inserts its placeholder.
     */
    public BannerAdBuilder(Activity activity,
                           AdController listener,
                           LinearLayout container) {
        this.activity = activity;
        this.listener = listener;
        this.container = container;
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
        }
        DebugLog.enabled = Helper.isLoggingEnabled(activity);
    }


    /**
     * Converts the screen width from pixels to density-independent pixels, which the adaptive size
     * call expects. For example, 1080 px at density 3.0 gives 360, and 1080 px at 2.625 gives
     * 411.43, which the int cast truncates to 411. The SDK then returns an anchored adaptive size
     * for that width in the current orientation.
     */
    private AdSize createAdSize() {
        AdSize adSize;
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        DebugLog.debug("ADAPTIVE","width of device- "+widthPixels);
        float density = outMetrics.density;
        DebugLog.debug("ADAPTIVE","density of device- "+density);

        int adWidth = (int) (widthPixels / density);
        DebugLog.debug("ADAPTIVE","width of adaptive ad- "+adWidth);

        adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        return adSize;
    }

    /**
     * Returns the view as soon as loadAd has started the request, before any result arrives. The
     * view joins the container only in onAdLoaded. On failure the container stays hidden as the
     * constructor left it.
     */
    public AdView buildBannerAd(String adId,final String screenName) {
        DebugLog.debug("MyBannerAd", "getBannerAd ");

        final AdView adView = new AdView(activity);
        adView.setAdSize(createAdSize());
        adView.setAdUnitId(adId);
        AnalyticsTracker.getInstance(activity).logAdRequest("banner", activity.getLocalClassName(), screenName,adView.getAdSize());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                DebugLog.debug("MyBannerAd", "onAdFailedToLoad()");

                String msg = "Google onFailedToReceiveAd (" + errorCode + ")";
                // The readable name goes to analytics. Any exception from logging is caught and
                // printed, so it cannot end the callback before the listener is notified.
                String errorCodeName = errorCodeName(errorCode);

                DebugLog.debug("MyBannerAd", msg);
                try {
                    AnalyticsTracker.getInstance(activity).logAdFailed("banner", activity.getLocalClassName(), screenName, 0, errorCodeName);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                if (listener != null) {
                    listener.onDestroy();
                }
            }

            @Override
            public void onAdOpened() {
                DebugLog.debug("MyBannerAd", "onAdOpened()");
            }


            @Override
            public void onAdLeftApplication() {
                DebugLog.debug("MyBannerAd", "onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                DebugLog.debug("MyBannerAd", "onAdClosed()");
            }

            @Override
            public void onAdLoaded() {
                DebugLog.debug("MyBannerAd", "onAdLoaded()");
                DebugLog.debug("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    // Removing children first matters if onAdLoaded fires again for the same view,
                    // as on a refresh. addView throws IllegalStateException for a view that
                    // already has a parent, and removeAllViews detaches it first. It also clears
                    // whatever the container showed before.
                    container.removeAllViews();
                    container.addView(adView);
                }

                try {
                    String title = activity.getLocalClassName();
                    AnalyticsTracker.getInstance(activity).logAdLoaded("banner", activity.getLocalClassName(), screenName, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // On logging-enabled builds, a fixed device hash and this device's ANDROID_ID are
        // registered as test devices, so those devices get test ads rather than live ones.
        if (Helper.isLoggingEnabled(activity)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }


        adView.loadAd(adRequest);
        return adView;
    }


    /**
     * Follows the same flow as buildBannerAd but uses the fixed medium rectangle size, 300 by 250
     * dp, in place of an adaptive one. Its failure callback also clears the container. Because its
     * callbacks read the boxAd field, a builder should have only one box ad in flight at a time.
     */
    public AdView buildBoxAd(String adUnit, final String screenName) {
        DebugLog.debug("MyBannerAd", "getBoxAd ");

        boxAd = new AdView(activity);
        boxAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
        boxAd.setAdUnitId(adUnit);
        if (boxAd != null) {
            AnalyticsTracker.getInstance(activity).logAdRequest("banner", activity.getLocalClassName(), screenName,boxAd.getAdSize());
        }
        boxAd.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {


                // Hides and empties the container so nothing from an earlier load stays on screen
                // after a failure.
                if (container != null) {
                    container.setVisibility(View.GONE);
                    container.removeAllViews();
                }

                String msg = "Google onFailedToReceiveAd (" + errorCode + ")";
                String errorCodeName = errorCodeName(errorCode);

                DebugLog.debug("MyBannerAd", msg);
                try {
                    AnalyticsTracker.getInstance(activity).logAdFailed("banner", activity.getLocalClassName(), screenName, 0, errorCodeName);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (listener != null) {
                    listener.onDestroy();
                }
            }

            @Override
            public void onAdOpened() {
                DebugLog.debug("MyBannerAd", "onAdOpened()");
            }


            @Override
            public void onAdLeftApplication() {
                DebugLog.debug("MyBannerAd", "onAdLeftApplication()");
            }

            @Override
            public void onAdClosed() {
                DebugLog.debug("MyBannerAd", "onAdClosed()");
            }

            @Override
            public void onAdLoaded() {
                DebugLog.debug("MyBannerAd", "onAdLoaded()");
                DebugLog.debug("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                if (container != null) {
                    container.setVisibility(View.VISIBLE);
                    container.removeAllViews();
                    container.addView(boxAd);
                }

                try {
                    activity.getLocalClassName();
                    AnalyticsTracker.getInstance(activity).logAdLoaded("banner", activity.getLocalClassName(), screenName, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });

        if (Helper.isLoggingEnabled(activity)) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
            builder.addTestDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

            adRequest = builder.build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        boxAd.loadAd(adRequest);
        return boxAd;

    }

    /**
     * Requests an ad into an AdView whose size and unit ID the caller has already set. While the
     * ad loads, the container shows a placeholder of the same size and the ad view stays hidden;
     * onAdLoaded then swaps in the real view. A null view is logged as an ad error and null is
     * returned.
     */
    public AdView loadCustomSizeAd(AdView mAdView, final String screenName,int size) {

        DebugLog.debug("MyBannerAd-RecylerView", "loadCustomSizeBannerAd ");

        if (mAdView != null) {

            AnalyticsTracker.getInstance(activity).logAdRequest("banner", activity.getLocalClassName(), screenName, mAdView.getAdSize());

            // Stays hidden until the load succeeds. The finally blocks below set the final
            // visibility even if analytics logging throws.
            mAdView.setVisibility(View.GONE);
            if (container != null) {
                container.setVisibility(View.VISIBLE);
                container.removeAllViews();
                // placeholder shown until the ad is loaded
                container.addView(AdPlaceholderFactory.INSTANCE.createPlaceholderView(mAdView.getAdSize(), activity));
            }
            DebugLog.debug("MyBannerAd-RecylerView", "adunit-id- " + mAdView.getAdUnitId());

            mAdView.setAdListener(new AdListener() {

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    DebugLog.debug("MyBannerAd-RecylerView", "onAdFailedToLoad()");

                    String msg = "Google onFailedToReceiveAd (" + errorCode + ")";
                    String errorCodeName = errorCodeName(errorCode);

                    DebugLog.debug("MyBannerAd", msg);
                    try {

                        activity.getLocalClassName();
                        AnalyticsTracker.getInstance(activity).logAdFailed("banner", activity.getLocalClassName(), screenName, 0, errorCodeName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Only the ad view is hidden here. The container is left as it is, still
                        // showing the placeholder.
                        mAdView.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onAdOpened() {
                    DebugLog.debug("MyBannerAd", "onAdOpened()");
                }


                @Override
                public void onAdLeftApplication() {
                    DebugLog.debug("MyBannerAd", "onAdLeftApplication()");
                }

                @Override
                public void onAdClosed() {
                    DebugLog.debug("MyBannerAd", "onAdClosed()");
                }

                @Override
                public void onAdLoaded() {
                    DebugLog.debug("MyBannerAd-RecylerView", "onAdLoaded()");
                    DebugLog.debug("MyBannerAd", "Google onReceiveAd " + activity.getLocalClassName());
                    if (container != null) {
                        container.setVisibility(View.VISIBLE);
                        // Removes the placeholder, and any earlier copy of this view, before
                        // adding the view, so it is never given a second parent.
                        container.removeAllViews();
                        container.addView(mAdView);
                    }

                    try {

                        String title = activity.getLocalClassName();
                        AnalyticsTracker.getInstance(activity).logAdLoaded("banner", activity.getLocalClassName(), screenName, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mAdView.setVisibility(View.VISIBLE);
                    }

                }
            });

            // Uses the same test-device setup as the other build methods, plus one more fixed
            // hash.
            if (Helper.isLoggingEnabled(activity)) {
                AdRequest.Builder builder = new AdRequest.Builder();
                builder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
                builder.addTestDevice("8F5501B7883672B4D35393EF06E8C86B");
                builder.addTestDevice(Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));

                adRequest = builder.build();
            } else {
                adRequest = new AdRequest.Builder().build();
            }


            mAdView.loadAd(adRequest);
        }else{
            AnalyticsTracker.getInstance(activity).logAdError("banner", BannerAdBuilder.class.getName(), screenName, "adview null");
            return null;


        }


        return mAdView;
    }

    /**
     * Maps the four AdRequest error constants to their names; any other code becomes
     * ERROR_CODE_UNKNOWN.
     */
    private String errorCodeName(int code) {
        switch (code) {
            case AdRequest.ERROR_CODE_INTERNAL_ERROR:
                return "ERROR_CODE_INTERNAL_ERROR";
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                return "ERROR_CODE_INVALID_REQUEST";
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                return "ERROR_CODE_NETWORK_ERROR";

            case AdRequest.ERROR_CODE_NO_FILL:
                return "ERROR_CODE_NO_FILL";
            default:
                return "ERROR_CODE_UNKNOWN";

        }

    }

}
