package com.ralvotor.whitelabel.FeedActivities.holders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.ralvotor.whitelabel.dainikprabhat.R;

/**
 * A native ad row. Its asset views are registered on the ad view here, so that
 * NativeAdHelper.bindNativeAd finds them through the ad view's getters.
 */
public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private final UnifiedNativeAdView adView;

    public NativeAdViewHolder(View itemView) {
        super(itemView);
        // The row layout must contain nativeAdView, or the setters below fail on a null view.
        adView = itemView.findViewById(R.id.nativeAdView);
        // contentad_image must be a MediaView, or the cast throws. The assets are registered once
        // per holder, so a recycled holder shows each newly bound ad in the same views.
        adView.setMediaView((MediaView) adView.findViewById(R.id.contentad_image));
        adView.setIconView(adView.findViewById(R.id.contentad_logo));
        adView.setAdvertiserView(adView.findViewById(R.id.contentad_advertiser));
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
