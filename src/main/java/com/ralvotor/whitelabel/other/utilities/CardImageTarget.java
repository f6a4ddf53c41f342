/*
 * Picasso target for the share card's centre image and the first of two loads. When the image
 * arrives it is shown in the centre, the image frame is sized to a 4:3 height from the screen
 * width, and the same URL is loaded again, blurred, into a BlurredImageTarget that fills the
 * background and triggers the share. The fields hold the helper and the card views that both
 * targets update; the helper's captureLayout renders the card and shares it.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.logging.DebugLog;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

class CardImageTarget implements Target {

    final StoryShareHelper helper;
    final ImageView centreImage;
    final FrameLayout imageFrame;
    final LinearLayout parentLayout;
    final ImageView backgroundImage;

    CardImageTarget(StoryShareHelper helper, ImageView centreImage, FrameLayout imageFrame, LinearLayout parentLayout, ImageView imageView) {
        this.helper             = helper;
        this.centreImage         = centreImage;
        this.imageFrame         = imageFrame;
        this.parentLayout       = parentLayout;
        this.backgroundImage  = imageView;
    }

    /**
     * Failure shows the placeholder and shares the card at once; no blurred background load is
     * started.
     */
    @Override
    public void onBitmapFailed(Drawable arg0) {
        DebugLog.debug("ShareImageIntent", "onBitmapFailed(): " + helper.imageUrl);
        centreImage.setImageResource(R.drawable.placeholder_default_image);
        helper.captureLayout(parentLayout, false);
        centreImage.setTag(null);
    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
        DebugLog.debug("ShareImageIntent", "onBitmapLoaded(): " + helper.imageUrl);
        centreImage.setImageBitmap(bitmap);

        int displayWidth = Helper.getDisplayMetrics(helper.activity).widthPixels;
        int imgHeight = bitmap.getHeight();
        String aspectRatio = "4,3";
        String[] valArrays = aspectRatio.split(",");

        // Height is screen width times aspectHeight / aspectWidth, both terms passed through
        // dpToPx. If that conversion scales both by the same factor, a 1080-pixel-wide screen
        // gives an 810-pixel frame. Zero happens only when one of the terms is zero, and then the
        // frame fills its parent instead.
        double factor = displayWidth;
        double aspectHeight = Helper.dpToPx(helper.activity, Float.parseFloat(valArrays[1]));
        double aspectWidth = Helper.dpToPx(helper.activity, Float.parseFloat(valArrays[0]));
        factor *= aspectHeight / aspectWidth;
        if (factor != 0) {
            imageFrame.getLayoutParams().height = (int) factor;
            imageFrame.requestLayout();
            parentLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            parentLayout.requestLayout();
        }
        else {
            imageFrame.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            imageFrame.requestLayout();
        }

        // The transforms run in order: ImageFallbackTransformation with the default placeholder,
        // then BlurTransformation with 25. The new target is stored as the background view's tag,
        // so the view holds a reference to it while the load runs.
        try {
            List<Transformation> transformations = new ArrayList<>();
            transformations.add(new ImageFallbackTransformation(Picasso.with(helper.activity), R.drawable.placeholder_default_image));
            transformations.add(new BlurTransformation(helper.activity, 25));
            BlurredImageTarget blurredImageTarget = new BlurredImageTarget(this);
            backgroundImage.setTag(blurredImageTarget);

            Picasso.with(helper.activity).load(helper.imageUrl).transform(transformations).into(blurredImageTarget);
        } catch (Exception e) {
            // If the blurred load cannot be started, the card is shared with the shadow
            // background.
            e.printStackTrace();
            backgroundImage.setImageResource(R.drawable.bg_shadow_s);
            helper.captureLayout(parentLayout, false);
        }
    }

    /**
     * Runs before loading begins: it shows the placeholder and renders the card with removeImage
     * true, so nothing is shared from this call.
     */
    @Override
    public void onPrepareLoad(Drawable arg0) {
        DebugLog.debug("ShareImageIntent", "onPrepareLoad(): " + helper.imageUrl);
        centreImage.setImageResource(R.drawable.placeholder_default_image);
        helper.captureLayout(parentLayout, true);
    }
}
