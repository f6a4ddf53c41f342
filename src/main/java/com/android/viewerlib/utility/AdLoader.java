/*
 * Adds a standard banner AdView, horizontally centred, to the given RelativeLayout and requests an
 * ad for it. The unit comes from ViewerConfig. When the unit is null or empty, nothing is added.
 */
package com.android.viewerlib.utility;

import android.content.Context;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import com.android.viewerlib.ViewerConfig;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * The reader's banner under free issues, with the app's viewer banner unit; none without a unit.
 */
public class AdLoader {
    private final Context context;
    private final RelativeLayout container;

    public AdLoader(Context context, RelativeLayout container) {
        this.context = context;
        this.container = container;
    }

    public void loadAd() {
        String unit = ViewerConfig.getInstance().getBannerAdUnitId();
        // TextUtils.isEmpty covers both null and "".
        if (TextUtils.isEmpty(unit)) {
            return;
        }
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(unit);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container.addView(adView, params);
        // The request is made after the view is in the layout, so a returned ad shows where it was
        // placed.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
