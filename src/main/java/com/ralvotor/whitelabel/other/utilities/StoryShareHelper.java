/*
 * Builds an off-screen share card for a news story and shares it as an image together with a text
 * message. The constructor inflates the card into the given container and starts loading the story
 * image into a CardImageTarget. That target, and the BlurredImageTarget it starts, call
 * captureLayout, which renders the card to a bitmap after a short delay and hands it to
 * shareBitmap. shareBitmap builds the intent and opens a chooser, then empties and hides the
 * container, so the card lasts only until the share starts.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;

import com.ralvotor.whitelabel.CustomShare.CustomShareChooser;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class StoryShareHelper {

    /**
     * Set in setupCard and read by both image targets for loading and logging.
     */
    String imageUrl;
    /**
     * Cast from the constructor's Context, which therefore must be an Activity.
     */
    Activity activity;
    private NewsStory story;
    private LinearLayout container;
    /**
     * Case-insensitive key that can pin the intent to one app package; an empty or unknown key
     * leaves the intent open to any app.
     */
    private String shareTarget;
    /**
     * True selects the system chooser, false CustomShareChooser; it stays false when
     * featuresConfig is null.
     */
    private boolean nativeShare = false;

    public StoryShareHelper(Context context, NewsStory story, LinearLayout container, String shareTarget) {
        activity = (Activity) context;
        this.story = story;
        this.container = container;
        this.shareTarget = shareTarget;

        if (AppConfiguration.getInstance().platFormConfig.featuresConfig != null) {
            nativeShare = AppConfiguration.getInstance().platFormConfig.featuresConfig.isNativeShare;
        }
        setupCard();
    }

    /**
     * The share text is an optional title line, then the share URL, footer and app URL, one per
     * line: title "A", URL "u", footer "f" and app URL "p" give "A\nu\nf\np". A non-null bitmap
     * makes it an image share.
     */
    @NonNull
    private Intent buildShareIntent(Bitmap bitmap) {
        Intent intent;
        // featuresConfig may be null, as allowed for in the constructor; the title is then kept.
        boolean hideStoryTitle  = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null
                && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.hideStoryTitleFromShareText;
        String shareText        = (hideStoryTitle) ? "" : (story.title + "\n") ;
              shareText         += story.shareUrl + "\n" + Helper.getShareFooter(activity)+"\n" + AppConfiguration.getInstance(activity).appUrl;

        intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.putExtra(Intent.EXTRA_SUBJECT, story.title);
        if (bitmap != null) {
            // image share
            intent.setType("image/*");
            Uri screenshotUri = saveBitmapToUri(bitmap, activity);
            Uri uri = saveBitmapToUri(bitmap, activity);
            intent.putExtra(Intent.EXTRA_STREAM, uri);

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (screenshotUri != null) {
                intent.setDataAndType(screenshotUri, activity.getContentResolver().getType(screenshotUri));
            }
            intent.putExtra(Intent.EXTRA_STREAM, screenshotUri);

        } else {
            intent.setType("text/plain");
        }
        // Each known key looks for an installed activity whose package contains the given name; if
        // none is found the package stays unset.
        if (Helper.isNotEmpty(shareTarget)) {
            if (shareTarget.equalsIgnoreCase("fbShare")) {
                String facebookActivity = findTargetPackage(intent, "com.facebook.katana");
                if (facebookActivity != null) {
                    intent.setPackage(facebookActivity);
                }
            } else if (shareTarget.equalsIgnoreCase("gmailShare")) {
                String gmailActivity = findTargetPackage(intent, "com.google.android.gm");
                if (gmailActivity != null) {
                    intent.setPackage(gmailActivity);
                }

            } else if (shareTarget.equalsIgnoreCase("twitterShare")) {
                String twitterActivity = findTargetPackage(intent, "com.twitter.android");
                if (twitterActivity != null) {
                    intent.setPackage(twitterActivity);
                }
            } else if (shareTarget.equalsIgnoreCase("whatsappShare")) {
                String whatsappActivity = findTargetPackage(intent, "com.whatsapp");
                if (whatsappActivity != null) {
                    intent.setPackage(whatsappActivity);
                }
            }
        }
        return intent;
    }

    /**
     * Writes the bitmap as JPEG at quality 90 to images/image.jpeg in the cache dir, overwriting
     * it on each call. It returns a content URI under the packageName + ".fileprovider" authority,
     * or null on IOException.
     */
    private Uri saveBitmapToUri(Bitmap bitmap, Context context) {
        try {
            File imagesFolder = new File(context.getCacheDir(), "images");
            if (!imagesFolder.isDirectory()) {
                imagesFolder.mkdirs();
            }
            FileOutputStream stream = new FileOutputStream(imagesFolder + "/image.jpeg");
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.close();
            File imagePath = new File(context.getCacheDir(), "images");
            File newFile = new File(imagePath, "image.jpeg");
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", newFile);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Renders the view through its drawing cache; any exception gives null, which buildShareIntent
     * turns into a text-only share.
     */
    private Bitmap viewToBitmap(View view) {
        Bitmap bm = null;
        try {
            view.setDrawingCacheEnabled(true);
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            bm = bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * The same message with no image, typed text/plain, used as CustomShareChooser's extra package
     * intent.
     */
    private Intent buildTextShareIntent() {
        return buildShareIntent(null);
    }

    /**
     * Returns the first resolving activity's package whose lower-cased name contains name, or null
     * when none matches or the query throws.
     */
    private String findTargetPackage(Intent intent, String name) {
        try {
            PackageManager pm = activity.getPackageManager();
            List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
            if (!resInfo.isEmpty()) {
                for (ResolveInfo res : resInfo) {
                    if (res.activityInfo.packageName.toLowerCase().contains(name)) {
                        return res.activityInfo.packageName;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Renders the card to a bitmap after a short delay; shares it unless removeImage is set.
    final void captureLayout(LinearLayout layout, boolean removeImage) {
        // Posted to a Handler on the calling thread's looper. The 100 ms delay lets requestLayout
        // calls made just before, such as the frame resize, take effect before drawing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int heightLayout = layout.getHeight();
                int widthLayout = layout.getWidth();
                int mh = layout.getMeasuredHeight();
                int mw = layout.getMeasuredWidth();
                Bitmap b = viewToBitmap(layout);
                // With removeImage true the bitmap is rendered and dropped; onPrepareLoad passes
                // true, so the placeholder state is never shared.
                if (!removeImage)
                    shareBitmap(b);
            }
        }, 100);
    }


    /**
     * Records the share for analytics when a story exists, then opens a chooser. The container is
     * emptied and hidden right after the chooser opens, not after the user picks an app.
     */
    private void shareBitmap(Bitmap bitmap) {
        if (story != null) {
            AnalyticsTracker.getInstance(activity).trackStoryShare(story);
        }
        Intent intent = buildShareIntent(bitmap);
        if (nativeShare) {
            activity.startActivity(Intent.createChooser(intent, "Share image via..."));
        } else {
            CustomShareChooser customShareChooser = new CustomShareChooser(activity);
            customShareChooser.setShareIntent(intent);
            customShareChooser.addPackageIntent(buildTextShareIntent(), "com.twitter.android");
            customShareChooser.show();
        }
        container.removeAllViews();
        container.setVisibility(View.GONE);
    }

    /**
     * Inflates the card, fills the title, description and logos, and starts the image load that
     * leads to the share. The container ends up INVISIBLE rather than GONE, so the card is still
     * laid out and has a size to render.
     */
    private void setupCard() {
        container.setVisibility(View.VISIBLE);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View newsTextualView = inflater.inflate(R.layout.share_story_layout, null, true);
        container.addView(newsTextualView);
        container.setVisibility(View.INVISIBLE);
        TextView title = newsTextualView.findViewById(R.id.featuredCellTitle);
        TextView description = newsTextualView.findViewById(R.id.description);
        CardView layoutRefMoreNews = newsTextualView.findViewById(R.id.cardLayout);
        ImageView imageView = newsTextualView.findViewById(R.id.featuredCellImageView);
        ImageView centreImageView = newsTextualView.findViewById(R.id.featuredCellCentreImageView);
        ImageView bottomLogo = newsTextualView.findViewById(R.id.bottomLogoIV);
        ImageView logoIV = newsTextualView.findViewById(R.id.logoIV);
        ImageView appleImage = newsTextualView.findViewById(R.id.appleIV);
        FrameLayout imageFrame = newsTextualView.findViewById(R.id.imageFL);

        String logo = AppConfiguration.getInstance(activity).appWideLogo;
        if (logo != null && !TextUtils.isEmpty(logo)) {
            Picasso.with(activity).load(logo).placeholder(R.drawable.splash_text).into(logoIV);
            Picasso.with(activity).load(logo).placeholder(R.drawable.splash_text).into(bottomLogo);
        }

        RelativeLayout topBannerRL = newsTextualView.findViewById(R.id.topBannerRL);
        LinearLayout parentLL = newsTextualView.findViewById(R.id.parentLL);

        // A string resource value of "1" shows the top banner and hides the bottom logo; any other
        // value does the opposite.
        if (activity.getResources().getString(R.string.share_card_logo).equalsIgnoreCase("1")) {
            topBannerRL.setVisibility(View.VISIBLE);
            bottomLogo.setVisibility(View.GONE);
        } else {
            topBannerRL.setVisibility(View.GONE);
            bottomLogo.setVisibility(View.VISIBLE);
        }

        if (activity.getResources().getString(R.string.apple_card_logo).equalsIgnoreCase("1")) {
            appleImage.setVisibility(View.VISIBLE);
        } else appleImage.setVisibility(View.GONE);

        if(story.excerpt != null && !story.excerpt.isEmpty()){
            description.setVisibility(View.VISIBLE);
            description.setText(story.excerpt);
        }
        else{
            description.setVisibility(View.GONE);
        }
        title.setText(story.title);
        // Prefers the full image and falls back to the thumbnail when Helper.isNotEmpty rejects
        // it.
        imageUrl = story.fullImage;
        if (!Helper.isNotEmpty(imageUrl)) {
            imageUrl = story.thumbImage;
        }

        if (Helper.isNotEmpty(imageUrl)) {
            try {
                CardImageTarget imgTarget = new CardImageTarget(this, centreImageView, imageFrame, parentLL, imageView);
                centreImageView.setTag(imgTarget);
                Picasso.with(activity).load(imageUrl)
                        .placeholder(R.drawable.placeholder_default_image)
                        .into(imgTarget);
            } catch (Exception e) {
                e.printStackTrace();
                // If the load cannot be started, the card is shared with the placeholder image.
                centreImageView.setImageResource(R.drawable.placeholder_default_image);
                captureLayout(parentLL, false);
            }
        } else {
            // No image at all: both image views are hidden and the card is shared straight away.
            centreImageView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            captureLayout(parentLL, false);
        }
    }


}
