package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.b_2;
import com.google.android.gms.ads.formats.j_2;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import e.a.f.b.a;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Native Ad helper
 */
public class NativeAdHelper {

    private int cachedCardHeight = 0;
    private int screenWidth;
    private double imageHeight;
    private double imageWidth;
    private boolean fullWidth;
    Queue<j_2> adQueue = new LinkedList<j_2>();

    // The AdLoader used to load ads.
    com.google.android.gms.ads.c_2 adLoader;

    /**
     * Interface definition for a callback to be invoked when ads have been loaded.
     */
    public interface NativeAdsLoadedListener {
        public void onAdsLoaded(Queue<j_2> nativeAdItems);

    }

    /**
     * Returns the max card height from theme or min card height from native ad card layout
     * @param adView the card layout of native ad
     * @param cardConfig The card config of theme
     */
    private int getCardHeight(FrameLayout adView, CardConfig cardConfig) {
        // The height is computed once per helper and reused for every later card, so a changed
        // card config has no effect until a new helper is made.
        if (this.cachedCardHeight == 0) {
            int minimumHeight = 0;
            if(Build.VERSION.SDK_INT>15){
                minimumHeight = adView.getMinimumHeight();
            }

            int configHeight = Float.valueOf(cardConfig.height).intValue();

            // Takes the larger of the layout minimum and the theme height, so the theme can only
            // grow a banner card, never shrink it below its layout minimum.
            minimumHeight = configHeight > minimumHeight ? configHeight : minimumHeight;

            this.cachedCardHeight = minimumHeight;
        }
        return cachedCardHeight;
    }

    /**
     * Sets iamge view height and width as per screen width/height
     * @param cardConfig The card config of theme
     * @param activity The context of native ad
     */
    private void computeImageSize(CardConfig cardConfig, Context activity) {
        DisplayMetrics displayMetrics = Helper.V(activity);
        int heightPixels = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // In full-width mode the card's configured width minus its left and right margins replaces
        // the display width as the base for all image sizes.
        if (this.fullWidth) {
            screenWidth = (int) (cardConfig.width - cardConfig.margin[0] - cardConfig.margin[2]);
        }
        String imageRatio = cardConfig.imageRatio;

        // A missing ratio falls back to "4,3", read as width then height.
        if (!(Helper.n0(imageRatio))) {
            imageRatio = "4,3";
        }

        // The ratio must hold two comma-separated numbers; fewer makes split[1] throw.
        String[] split = imageRatio.split(",");

        double ratioHeight = (double) Helper.Q0(activity, Float.parseFloat(split[1]));
        double ratioWidth = (double) Helper.Q0(activity, Float.parseFloat(split[0]));
        double d = (double) screenWidth;
        Double.isNaN(ratioHeight);
        Double.isNaN(ratioWidth);
        Double.isNaN(d);
        // Height follows the available width: a 400 px width at 4,3 gives 400 * 3/4 = 300.
        this.imageHeight = (double) (screenWidth) * (ratioHeight / ratioWidth);
        double d2 = (double) cardConfig.height;
        Double.isNaN(ratioWidth);
        Double.isNaN(ratioHeight);
        Double.isNaN(d2);
        // Width follows the card height instead, for banner layouts: a 120 px card at 4,3 gives
        // 160.
        this.imageWidth = (double) (cardConfig.height) * (ratioWidth / ratioHeight);
    }

    /**
     * Sets image and it's size for image view programmatically
     * @param mediaView The native ad image view
     * @param images The list of native ad images; the first one is loaded
     * @param activity the context of native ad
     * @param cardConfig The card config of theme
     */
    private void loadMediaImage(MediaView mediaView, List<b_2.b_3> images, Context activity, CardConfig cardConfig) {
        // Any failure, including an empty image list, is only logged and leaves the media view at
        // its current size.
        try {
            final b_2.b_3 image = images.get(0);
            com.bumptech.glide.h_2<Bitmap> build = com.bumptech.glide.b_2.u(activity).b();
            build.R0(image.d());
            build.h0(R.drawable.placeholder_default_image).i(com.bumptech.glide.load.engine.j_2.a_4).J0(new com.bumptech.glide.p.j.g_2<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable com.bumptech.glide.p.k.b_2<? super Bitmap> transition) {
                    double height = (double) bitmap.getHeight();
                    double width = (double) bitmap.getWidth();
                    Double.isNaN(width);
                    Double.isNaN(height);
                    // Passes the bitmap width with its width/height ratio, so a 640x480 image
                    // gives a ratio of about 1.33.
                    NativeAdHelper.this.applyMediaSize((double) bitmap.getWidth(), width / height, cardConfig, mediaView);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    // Populates a {@link UnifiedNativeAdView} object with data from a given
    // {@link NativeAd}.
    private void bindAdView(j_2 nativeAd, UnifiedNativeAdView adView, Activity activity, boolean isSmallCard, CardConfig cardConfig) {
        MediaView mediaImageView = (MediaView) adView.findViewById(R.id.contentad_image);
        ImageView logoView = (ImageView) adView.findViewById(R.id.contentad_logo);
        TextView advertiserView = (TextView) adView.findViewById(R.id.contentad_advertiser);
        TextView titleView = (TextView) adView.findViewById(R.id.contentad_headline);
        TextView bodyView = (TextView) adView.findViewById(R.id.contentad_body);
        RatingBar starRatingView = (RatingBar) adView.findViewById(R.id.ad_stars);
        Button callToActionView = (Button) adView.findViewById(R.id.ad_call_to_action);
        RelativeLayout separatorLayout = (RelativeLayout) adView.findViewById(R.id.separator_rl);
        LinearLayout separatorView = (LinearLayout) adView.findViewById(R.id.separator);
        // The card background is forced to white and text below is forced to black, whatever the
        // theme says.
        adView.findViewById(R.id.rl).setBackgroundColor(Color.parseColor("#ffffff"));
        List<b_2.b_3> images = nativeAd.f();
        if (nativeAd.e() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.e().a());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        if (nativeAd.d() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.d());
            ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor("#000000"));
            ((TextView) adView.getHeadlineView()).setTextSize(cardConfig.titleFontSizeiPhone);
            if(!isSmallCard)
                setTextGravity(((TextView)adView.getHeadlineView()), cardConfig.titleGravity);
        }
        if (nativeAd.b() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.b());
            ((TextView) adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setTextColor(Color.parseColor("#000000"));
            ((TextView) adView.getBodyView()).setTextSize(cardConfig.excerptFontSizeiPhone);
            setTextGravity(((TextView)adView.getBodyView()), cardConfig.excerptGravity);

        }
        if (nativeAd.c() != null) {
            ((TextView) adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.c());
        } else {
            ((TextView) adView.getCallToActionView()).setVisibility(View.GONE);
        }
        // Must run before the size calls below, since they read screenWidth, imageHeight and
        // imageWidth set here.
        computeImageSize(cardConfig, activity);
        if (!isSmallCard) {
            adView.getAdvertiserView().setVisibility(View.GONE);
            // Banner card types get a fixed height from getCardHeight; other types keep their
            // layout height.
            if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")||cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")||cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
                int cardHeight = getCardHeight(adView, cardConfig);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.height = cardHeight;
                adView.setLayoutParams(layoutParams);
            }
        } else {
            if (nativeAd.a() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.a());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            } else {
                adView.getAdvertiserView().setVisibility(View.GONE);
            }
            if (nativeAd.h() != null) {
                adView.getStarRatingView().setVisibility(View.VISIBLE);
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.h().floatValue());
            } else {
                adView.getStarRatingView().setVisibility(View.GONE);
            }

        }
        if(!isSmallCard) {
            if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status && !isSmallCard) {
                separatorLayout.setVisibility(View.VISIBLE);
                separatorView.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
            } else {
                separatorLayout.setVisibility(View.GONE);
            }
        }
        final com.google.android.gms.ads.p mediaContent = nativeAd.j();
        // Without media content that reports true from b(), the first static image is loaded
        // instead, and only while the activity is alive.
        if (mediaContent == null || !mediaContent.b()) {
            if (images.size() > 0) {
                if (!activity.isDestroyed()) {
                    loadMediaImage(adView.getMediaView(), images, activity, cardConfig);
                }
            }
        } else {
            // The aspect ratio from the media content is applied up front so the view has its size
            // before the content is shown.
            applyMediaSize((double) screenWidth, (double) mediaContent.a(), cardConfig, adView.getMediaView());
            mediaContent.c(new com.google.android.gms.ads.p.a() {

                @Override
                public void a() {
                    super.a();
                }
            });
        }
        if(!isSmallCard) {
            if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status && !isSmallCard) {
                separatorLayout.setVisibility(View.VISIBLE);
                separatorView.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
                RelativeLayout.LayoutParams separatorLayoutParams = (RelativeLayout.LayoutParams) separatorView.getLayoutParams();
                separatorLayoutParams.setMargins((int) cardConfig.separatorConfig.margin[0], (int) cardConfig.separatorConfig.margin[1], (int) cardConfig.separatorConfig.margin[2], (int) cardConfig.separatorConfig.margin[3]);
                separatorLayoutParams.height = (int) Helper.Q0(activity, (float) 1);
                separatorView.setLayoutParams(separatorLayoutParams);
            }
        }

        // Registering the ad comes last, after every asset view is filled in and sized.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Only "l", "c" and "r" are accepted, in any case; any other value leaves the gravity
     * unchanged.
     */
    private void setTextGravity(TextView textView, String gravity) {
        if (Helper.n0(gravity)) {

            if (gravity.equalsIgnoreCase("l")) {
                textView.setGravity(Gravity.LEFT);
            }
            else if (gravity.equalsIgnoreCase("c")) {
                textView.setGravity(Gravity.CENTER);
            }
            else if (gravity.equalsIgnoreCase("r")) {
                textView.setGravity(Gravity.RIGHT);
            }
        }
    }

    private void applyMediaSize(double width, double aspectRatio, CardConfig cardConfig, MediaView mediaView) {
        double height;
        if(!cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")&&!cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")&&!cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")){
            if (aspectRatio != 0.0d) {
                // Uses the field screenWidth rather than the width argument; a zero ratio leaves
                // the height at 0.
                height = (double) (((int) (((double) screenWidth) / aspectRatio)));
            } else {
                height = 0.0d;
            }
            // Images taller than wide are set to the given width with a height of three quarters
            // of it.
            if (aspectRatio < 1.0d) {
                height = width * 0.75d;
                mediaView.getLayoutParams().width = (int) (width);
            } else {
                mediaView.getLayoutParams().width = -1;
            }
            // Full-width cards always use the precomputed imageHeight; others use it only when no
            // height could be derived.
            if (height != 0.0d && !this.fullWidth) {
                mediaView.getLayoutParams().height = (int) (height);
            } else if (this.imageHeight != 0.0d) {
                mediaView.getLayoutParams().height = (int) (this.imageHeight);
            }
        }
        else {
            // Banner layouts size by width and fill the parent's height.
            if(this.imageWidth!= 0.0d){
                mediaView.getLayoutParams().width = (int) this.imageWidth;
            }
            mediaView.getLayoutParams().height = -1;
        }
        mediaView.requestLayout();
    }

    public Queue<j_2> getAdQueue() {
        return adQueue;
    }

    public boolean isLoading() {
        if (this.adLoader != null) {
            // Reports whether the current loader is still fetching; false before any load has
            // started.
            return this.adLoader.a();
        }
        return false;
    }

    /**
     * Load Ad list
     * @param context The context of app
     * @param adCount The native ad ads loading number
     * @param nativeAdsLoadedListener interface for callback
     * @param isBriefScreen identifier flag for brief screen
     * @param isListingScreen identifier flag for epaper listing screen
     */
    public void loadAds(Context context, int adCount, NativeAdsLoadedListener nativeAdsLoadedListener, boolean isBriefScreen, boolean isListingScreen) {
        try {
            Context applicationContext = context.getApplicationContext();

            // Config lookup and the loader setup run on a background scheduler, with the result
            // observed on another scheduler.
            e.a.b_2.c(() -> {
                NativeAdConfig nativeAdConfig = null;
                if (isListingScreen) {
                    nativeAdConfig = AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.listingNativeAdConfig;
                } else if (isBriefScreen) {
                    nativeAdConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.briefNativeAdConfig;
                } else {
                    nativeAdConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.listingNativeAdConfig;
                }
                // Without a matching ad config nothing is requested and the listener is never
                // called.
                if (nativeAdConfig != null && applicationContext != null) {
                    String unitId = nativeAdConfig.getNativeAdUnitID();
                    b.j.a.j.b.a.b("loadNativeAds", "ad unit: " + unitId);
                    b.j.a.j.b.a.b("loadNativeAds", "ad mob: " + nativeAdConfig.getNativeAdsCount());
                    b.j.a.j.b.a.b("loadNativeAds", "ad mob: " + nativeAdConfig.getNativeAdsEnabled());
                    com.google.android.gms.ads.c_2.a builder = new com.google.android.gms.ads.c_2.a(applicationContext, unitId);
                    builder.e(new NativeAdLoadedHandler(this, applicationContext, nativeAdsLoadedListener));
                    builder.f(new NativeAdListener(this, applicationContext));
                    adLoader = builder.a();
                    com.google.android.gms.ads.q.a videoOptionsBuilder = new com.google.android.gms.ads.q.a();
                    videoOptionsBuilder.b(true);
                    com.google.android.gms.ads.q videoOptions = videoOptionsBuilder.a();

                    com.google.android.gms.ads.formats.c_2.a adOptionsBuilder = new com.google.android.gms.ads.formats.c_2.a();
                    adOptionsBuilder.f(videoOptions);
                    builder.g(adOptionsBuilder.a());
                    // Asks for adCount ads in one request; each one arrives through
                    // NativeAdLoadedHandler.
                    adLoader.c(new d_2.a().d(), adCount);
                }
                return true;
            }).i(e.a.k.a.a()).d(a.a()).f(result -> result.booleanValue());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the full-width flag and calls bindAdView() with the given parameters
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindNativeAd(Activity activity, UnifiedNativeAdView adView, j_2 nativeAd, boolean isSmallCard, CardConfig cardConfig, boolean fullWidth) {
        // The flag must be set before binding, because the size calculations read it.
        this.fullWidth = fullWidth;
        bindAdView(nativeAd, adView, activity, isSmallCard, cardConfig);
    }


}
