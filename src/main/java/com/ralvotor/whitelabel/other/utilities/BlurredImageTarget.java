/*
 * Receives the blurred background for the share card; CardImageTarget starts this load only after
 * the centre image has arrived. On load or failure it sets the background view, calls
 * captureLayout with removeImage false so the card is rendered and shared, and clears both image
 * views' tags, which held the two targets during loading.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.logging.DebugLog;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class BlurredImageTarget implements Target {
    final CardImageTarget cardImageTarget;

    BlurredImageTarget(CardImageTarget cardImageTarget) {
        this.cardImageTarget = cardImageTarget;
    }

    /**
     * On failure the shadow drawable takes the background's place, so the card is still shared
     * without a blurred backdrop.
     */
    @Override
    public void onBitmapFailed(Drawable arg0) {
        DebugLog.debug("ShareImageIntent", "grayscale onBitmapFailed(): " + cardImageTarget.helper.imageUrl);
        cardImageTarget.backgroundImage.setImageResource(R.drawable.bg_shadow_s);
        cardImageTarget.helper.captureLayout(cardImageTarget.parentLayout, false);
        cardImageTarget.backgroundImage.setTag(null);
        cardImageTarget.centreImage.setTag(null);
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap1, Picasso.LoadedFrom from) {
        DebugLog.debug("ShareImageIntent", "grayscale onBitmapLoaded(): " + cardImageTarget.helper.imageUrl);
        cardImageTarget.backgroundImage.setImageBitmap(bitmap1);
        cardImageTarget.helper.captureLayout(cardImageTarget.parentLayout, false);
        cardImageTarget.backgroundImage.setTag(null);
        cardImageTarget.centreImage.setTag(null);
    }

    @Override
    public void onPrepareLoad(Drawable arg0) {
        DebugLog.debug("ShareImageIntent", "grayscale onPrepareLoad(): " + cardImageTarget.helper.imageUrl);
        cardImageTarget.backgroundImage.setImageResource(R.drawable.bg_shadow_s);
    }
}
