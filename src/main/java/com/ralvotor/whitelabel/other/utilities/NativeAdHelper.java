/*
 * Loads native ads and binds a loaded ad into a card view styled by the theme's CardConfig.
 * loadAds picks one of three NativeAdConfigs by screen flags and builds an AdLoader, passing this
 * helper and the caller's listener to the handler classes. bindNativeAd records the full-width
 * flag and then fills the ad view's text, visibility, separator and media size. The instance
 * fields screenWidth, imageHeight, imageWidth and fullWidth are overwritten on every bind and read
 * later by the asynchronous image callback, so that callback sees whatever the latest bind stored.
 */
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NativeAdConfig;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.logging.DebugLog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Native Ad helper
 */
public class NativeAdHelper {

    /**
     * Zero means not yet computed. After the first non-zero value, every later banner card bound
     * by this instance reuses it, even with a different CardConfig.
     */
    private int cachedCardHeight = 0;
    /**
     * Pixel width used for media sizing. It is the display width, or the card width minus
     * margin[0] and margin[2] when fullWidth is set.
     */
    private int screenWidth;
    /**
     * Media height derived from screenWidth and the image ratio; applyMediaSize falls back to it
     * for non-banner cards.
     */
    private double imageHeight;
    /**
     * Media width derived from the card height and the image ratio, used only for banner card
     * types.
     */
    private double imageWidth;
    /**
     * Set by bindNativeAd before each bind; when true, applyMediaSize skips the aspect-based
     * height.
     */
    private boolean fullWidth;
    Queue<UnifiedNativeAd> adQueue = new LinkedList<UnifiedNativeAd>();

    // The AdLoader used to load ads.
    AdLoader adLoader;

    /**
     * Interface definition for a callback to be invoked when ads have been loaded.
     */
    public interface NativeAdsLoadedListener {
        public void onAdsLoaded(Queue<UnifiedNativeAd> nativeAdItems);

    }

    /**
     * Returns the max card height from theme or min card height from native ad card layout
     * @param adView the card layout of native ad
     * @param cardConfig The card config of theme
     */
    private int getCardHeight(FrameLayout adView, CardConfig cardConfig) {
        // The result is cached only when it is non-zero, so a result of 0 is recomputed on every
        // call.
        if (this.cachedCardHeight == 0) {
            int minimumHeight = 0;
            // View.getMinimumHeight exists only from API 16, so older devices start from 0.
            if(Build.VERSION.SDK_INT>15){
                minimumHeight = adView.getMinimumHeight();
            }

            int configHeight = Float.valueOf(cardConfig.height).intValue();

            // Takes the larger of the two heights, e.g. a config height of 180 and a layout
            // minimum of 200 give 200.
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
        DisplayMetrics displayMetrics = Helper.getDisplayMetrics(activity);
        int heightPixels = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        // Example: a card width of 360 with margins of 8 and 8 gives a screenWidth of 344.
        if (this.fullWidth) {
            screenWidth = (int) (cardConfig.width - cardConfig.margin[0] - cardConfig.margin[2]);
        }
        String imageRatio = cardConfig.imageRatio;

        if (!(Helper.isNotEmpty(imageRatio))) {
            imageRatio = "4,3";
        }

        // The ratio is "width,height" and must have at least two numeric parts, otherwise parsing
        // throws out of bindAdView.
        String[] split = imageRatio.split(",");

        double ratioHeight = (double) Helper.dpToPx(activity, Float.parseFloat(split[1]));
        double ratioWidth = (double) Helper.dpToPx(activity, Float.parseFloat(split[0]));
        // Height follows the card width and width follows the card height, both scaled by the
        // dpToPx-converted ratio parts.
        this.imageHeight = (double) (screenWidth) * (ratioHeight / ratioWidth);
        this.imageWidth = (double) (cardConfig.height) * (ratioWidth / ratioHeight);
    }

    /**
     * Sets image and it's size for image view programmatically
     * @param mediaView The native ad image view
     * @param images The list of native ad images; the first one is loaded
     * @param activity the context of native ad
     * @param cardConfig The card config of theme
     */
    private void loadMediaImage(MediaView mediaView, List<NativeAd.Image> images, Context activity, CardConfig cardConfig) {
        // Catches failures such as an empty list at images.get(0) or an invalid Glide context, and
        // only logs them.
        try {
            final NativeAd.Image image = images.get(0);
            RequestBuilder<Bitmap> build = Glide.with(activity).asBitmap();
            build.load(image.getUri());
            build.placeholder(R.drawable.placeholder_default_image).diskCacheStrategy(DiskCacheStrategy.ALL).into(new SimpleTarget<Bitmap>() {

                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    // The aspect ratio is width over height, e.g. a 1200x628 bitmap gives about
                    // 1.91.
                    double height = (double) bitmap.getHeight();
                    double width = (double) bitmap.getWidth();
                    NativeAdHelper.this.applyMediaSize((double) bitmap.getWidth(), width / height, cardConfig, mediaView);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the asset views first, then calls computeImageSize before anything reaches
     * applyMediaSize, because that method reads the sizes it stores. setNativeAd comes last, once
     * every asset view is populated.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    // Populates a {@link UnifiedNativeAdView} object with data from a given
    // {@link NativeAd}.
    private void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView, Activity activity, boolean isSmallCard, CardConfig cardConfig) {
        MediaView mediaImageView = adView.findViewById(R.id.contentad_image);
        ImageView logoView = adView.findViewById(R.id.contentad_logo);
        TextView advertiserView = adView.findViewById(R.id.contentad_advertiser);
        TextView titleView = adView.findViewById(R.id.contentad_headline);
        TextView bodyView = adView.findViewById(R.id.contentad_body);
        RatingBar starRatingView = adView.findViewById(R.id.ad_stars);
        Button callToActionView = adView.findViewById(R.id.ad_call_to_action);
        RelativeLayout separatorLayout = adView.findViewById(R.id.separator_rl);
        LinearLayout separatorView = adView.findViewById(R.id.separator);
        // The card's inner layout is always given a white background, regardless of theme.
        adView.findViewById(R.id.rl).setBackgroundColor(Color.parseColor("#ffffff"));
        List<NativeAd.Image> images = nativeAd.getImages();
        if (nativeAd.getIcon() != null) {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        } else {
            adView.getIconView().setVisibility(View.GONE);
        }
        if (nativeAd.getHeadline() != null) {
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            ((TextView) adView.getHeadlineView()).setTextColor(Color.parseColor("#000000"));
            ((TextView) adView.getHeadlineView()).setTextSize(cardConfig.titleFontSizeiPhone);
            // Headline gravity is applied only on large cards, while body gravity is applied on
            // both card types.
            if(!isSmallCard)
                setTextGravity(((TextView)adView.getHeadlineView()), cardConfig.titleGravity);
        }
        if (nativeAd.getBody() != null) {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            ((TextView) adView.getBodyView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setTextColor(Color.parseColor("#000000"));
            ((TextView) adView.getBodyView()).setTextSize(cardConfig.excerptFontSizeiPhone);
            setTextGravity(((TextView)adView.getBodyView()), cardConfig.excerptGravity);

        }
        if (nativeAd.getCallToAction() != null) {
            ((TextView) adView.getCallToActionView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        } else {
            ((TextView) adView.getCallToActionView()).setVisibility(View.GONE);
        }
        // Must run before the video sizing below and before the image callback, which both read
        // screenWidth, imageHeight and imageWidth.
        computeImageSize(cardConfig, activity);
        if (!isSmallCard) {
            adView.getAdvertiserView().setVisibility(View.GONE);
            if (cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")||cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")||cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")) {
                int cardHeight = getCardHeight(adView, cardConfig);
                // The cast requires the ad view to sit in a FrameLayout parent; any other parent
                // throws ClassCastException.
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) adView.getLayoutParams();
                layoutParams.height = cardHeight;
                adView.setLayoutParams(layoutParams);
            }
        } else {
            // Small cards show advertiser and star rating only when the ad supplies them, and hide
            // them otherwise.
            if (nativeAd.getAdvertiser() != null) {
                ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
                adView.getAdvertiserView().setVisibility(View.VISIBLE);
            } else {
                adView.getAdvertiserView().setVisibility(View.GONE);
            }
            if (nativeAd.getStarRating() != null) {
                adView.getStarRatingView().setVisibility(View.VISIBLE);
                ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            } else {
                adView.getStarRatingView().setVisibility(View.GONE);
            }

        }
        if(!isSmallCard) {
            if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status && !isSmallCard) {
                separatorLayout.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException for a colour string it cannot
                // parse.
                separatorView.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
            } else {
                separatorLayout.setVisibility(View.GONE);
            }
        }
        final VideoController mediaContent = nativeAd.getVideoController();
        // Without media content that reports video content, the first static image is loaded
        // instead, and only while the activity is alive.
        if (mediaContent == null || !mediaContent.hasVideoContent()) {
            // With an empty image list and no video, the media view keeps its existing size.
            if (images.size() > 0) {
                // Activity.isDestroyed needs API 17, which is why this method requires
                // JELLY_BEAN_MR1.
                if (!activity.isDestroyed()) {
                    loadMediaImage(adView.getMediaView(), images, activity, cardConfig);
                }
            }
        } else {
            // Video media is sized straight away from the controller's aspect ratio, with no image
            // download.
            applyMediaSize((double) screenWidth, (double) mediaContent.getAspectRatio(), cardConfig, adView.getMediaView());
            mediaContent.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {

                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
        if(!isSmallCard) {
            if (cardConfig.separatorConfig != null && cardConfig.separatorConfig.status && !isSmallCard) {
                separatorLayout.setVisibility(View.VISIBLE);
                separatorView.setBackgroundColor(Color.parseColor(cardConfig.separatorConfig.separatorColor));
                RelativeLayout.LayoutParams separatorLayoutParams = (RelativeLayout.LayoutParams) separatorView.getLayoutParams();
                // The order of setMargins makes the separator margin array left, top, right,
                // bottom.
                separatorLayoutParams.setMargins((int) cardConfig.separatorConfig.margin[0], (int) cardConfig.separatorConfig.margin[1], (int) cardConfig.separatorConfig.margin[2], (int) cardConfig.separatorConfig.margin[3]);
                // Fixes the separator line at 1 dp.
                separatorLayoutParams.height = (int) Helper.dpToPx(activity, (float) 1);
                separatorView.setLayoutParams(separatorLayoutParams);
            }
        }

        adView.setNativeAd(nativeAd);
    }

    /**
     * Accepts "l", "c" or "r" in any case. Empty or other values leave the view's gravity
     * unchanged.
     */
    private void setTextGravity(TextView textView, String gravity) {
        if (Helper.isNotEmpty(gravity)) {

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
        // Non-banner cards size the media from the aspect ratio; the three banner types instead
        // take a fixed width and fill the card height.
        if(!cardConfig.cardTypeForiPhone.equalsIgnoreCase("banner")&&!cardConfig.cardTypeForiPhone.equalsIgnoreCase("leftImageBanner")&&!cardConfig.cardTypeForiPhone.equalsIgnoreCase("rightImageBanner")){
            if (aspectRatio != 0.0d) {
                // The landscape height uses screenWidth, not the width argument, e.g. 1080 / 1.91
                // truncates to 565.
                height = (double) (((int) (((double) screenWidth) / aspectRatio)));
            } else {
                height = 0.0d;
            }
            // A portrait source gets a fixed width and a height of three quarters of it, e.g. 600
            // gives 450. Otherwise the width is -1, which is MATCH_PARENT.
            if (aspectRatio < 1.0d) {
                height = width * 0.75d;
                mediaView.getLayoutParams().width = (int) (width);
            } else {
                mediaView.getLayoutParams().width = -1;
            }
            // In full-width mode, or when the computed height is 0, imageHeight is used instead.
            // If both are 0 the height is left as it was.
            if (height != 0.0d && !this.fullWidth) {
                mediaView.getLayoutParams().height = (int) (height);
            } else if (this.imageHeight != 0.0d) {
                mediaView.getLayoutParams().height = (int) (this.imageHeight);
            }
        }
        else {
            if(this.imageWidth!= 0.0d){
                mediaView.getLayoutParams().width = (int) this.imageWidth;
            }
            // -1 is MATCH_PARENT, so banner media fills the card height.
            mediaView.getLayoutParams().height = -1;
        }
        // The layout params were changed in place, so a layout pass has to be requested for them
        // to take effect.
        mediaView.requestLayout();
    }

    public Queue<UnifiedNativeAd> getAdQueue() {
        return adQueue;
    }

    public boolean isLoading() {
        // Returns false until the first loadAds callable has built a loader, and afterwards
        // reports only the most recent loader.
        if (this.adLoader != null) {
            return this.adLoader.isLoading();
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
        // Catches only synchronous setup failures; errors inside the callable reach the subscribe
        // error handler.
        try {
            // The loader and its handlers get the application context rather than the caller's
            // context.
            Context applicationContext = context.getApplicationContext();

            // Config lookup and the loader setup run on the main thread scheduler, as the ads SDK
            // requires, with the result observed there too.
            Observable.fromCallable(() -> {
                NativeAdConfig nativeAdConfig = null;
                // The listing flag wins over the brief flag when both are true.
                if (isListingScreen) {
                    nativeAdConfig = AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.listingNativeAdConfig;
                } else if (isBriefScreen) {
                    nativeAdConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.briefNativeAdConfig;
                } else {
                    nativeAdConfig = AppConfiguration.getInstance().platFormConfig.feedsAdsConfig.listingNativeAdConfig;
                }
                // With no matching config nothing is requested, yet the callable still returns
                // true.
                if (nativeAdConfig != null && applicationContext != null) {
                    String unitId = nativeAdConfig.getNativeAdUnitID();
                    DebugLog.debug("loadNativeAds", "ad unit: " + unitId);
                    DebugLog.debug("loadNativeAds", "ad mob: " + nativeAdConfig.getNativeAdsCount());
                    DebugLog.debug("loadNativeAds", "ad mob: " + nativeAdConfig.getNativeAdsEnabled());
                    AdLoader.Builder builder = new AdLoader.Builder(applicationContext, unitId);
                    builder.forUnifiedNativeAd(new NativeAdLoadedHandler(this, applicationContext, nativeAdsLoadedListener));
                    builder.withAdListener(new NativeAdListener(this, applicationContext));
                    VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
                    // Video ads start muted.
                    videoOptionsBuilder.setStartMuted(true);
                    VideoOptions videoOptions = videoOptionsBuilder.build();

                    NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
                    adOptionsBuilder.setVideoOptions(videoOptions);
                    builder.withNativeAdOptions(adOptionsBuilder.build());
                    // Each call replaces the previous loader, so isLoading tracks only the latest
                    // one.
                    adLoader = builder.build();
                    // adCount asks for up to that many ads with a single request.
                    adLoader.loadAds(new AdRequest.Builder().build(), adCount);
                }
                return true;
            }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> result.booleanValue(), e -> e.printStackTrace());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the full-width flag and calls bindAdView() with the given parameters
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void bindNativeAd(Activity activity, UnifiedNativeAdView adView, UnifiedNativeAd nativeAd, boolean isSmallCard, CardConfig cardConfig, boolean fullWidth) {
        // Must be stored before binding, since computeImageSize and applyMediaSize read it. It
        // also persists for the delayed image callback.
        this.fullWidth = fullWidth;
        bindAdView(nativeAd, adView, activity, isSmallCard, cardConfig);
    }


}
