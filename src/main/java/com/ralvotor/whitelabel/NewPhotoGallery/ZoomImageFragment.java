/*
 * Shows one image inside a ZoomLayout, with a centered spinner while Glide fetches the bitmap and
 * a placeholder image on failure. Single taps confirmed by a GestureDetector go to a TapListener,
 * which PhotoGalleryFragment uses to toggle its bars. The URL is kept both in a field and in the
 * arguments. When the fields are empty, as after the system recreates the fragment, onCreateView
 * reads the URL from the arguments and takes the parent fragment or activity as listener.
 */
package com.ralvotor.whitelabel.NewPhotoGallery;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralvotor.whitelabel.FeedActivities.ZoomLayout;
import com.ralvotor.whitelabel.dainikprabhat.R;

public class ZoomImageFragment extends Fragment {
    private ZoomLayout zoomView;
    private ProgressBar progressBar;
    /**
     * Set by newInstance, or read back from the arguments in onCreateView.
     */
    private String imageUrl;
    /**
     * Centered text view that is hidden once the bitmap arrives; no text is set on it in this
     * class.
     */
    private TextView messageTV;
    private RelativeLayout relativeLayout;
    /**
     * Receives confirmed single taps. It stays null if neither the parent fragment nor the
     * activity implements TapListener.
     */
    private TapListener tapListener;

    private static final String ARG_IMAGE_URL = "image_url";

    /**
     * The URL is kept in the arguments so a recreated fragment can reload it; the listener is
     * taken from the host when the fragment is recreated.
     */
    public static ZoomImageFragment newInstance(TapListener listener, String imageUrl) {
        ZoomImageFragment zoomImageFragment = new ZoomImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_IMAGE_URL, imageUrl);
        zoomImageFragment.setArguments(args);
        // The fields are also set directly, so the first onCreateView needs no argument lookup.
        zoomImageFragment.imageUrl = imageUrl;
        zoomImageFragment.tapListener = listener;
        return zoomImageFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Recovers the URL after recreation, when only the arguments bundle survives.
        if (imageUrl == null && getArguments() != null) {
            imageUrl = getArguments().getString(ARG_IMAGE_URL);
        }
        if (tapListener == null) {
            // The parent fragment is checked before the activity, so a gallery page reports taps
            // to its PhotoGalleryFragment.
            if (getParentFragment() instanceof TapListener) {
                tapListener = (TapListener) getParentFragment();
            } else if (getActivity() instanceof TapListener) {
                tapListener = (TapListener) getActivity();
            }
        }
        zoomView = new ZoomLayout(getActivity());
        System.out.println("zoomview");
        final GestureDetector gd = new GestureDetector(getActivity(), new TapGestureListener());
        // Every touch goes to the gesture detector, and its return value decides whether the event
        // counts as consumed.
        zoomView.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            return gd.onTouchEvent(event);
                                        }
                                    }
        );

        // Fills the zoom layout and stacks the centered spinner, the image and the message text in
        // that order, so later children draw on top.
        relativeLayout = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);
        relativeLayout.setLayoutParams(params);

        RelativeLayout progressRL = new RelativeLayout(getActivity());
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        progressBar = new ProgressBar(getActivity());
        progressRL.setLayoutParams(progressParams);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) progressRL.getLayoutParams();
        param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        progressRL.setLayoutParams(param);
        progressRL.addView(progressBar);
        relativeLayout.addView(progressRL);


        ImageView imageView = new ImageView(getActivity());
        imageView.setLayoutParams(params);
        // CENTER_INSIDE scales the image down to fit without cropping and never scales it up.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        imageView.setAdjustViewBounds(true);


        messageTV = new TextView(getActivity());

        RelativeLayout.LayoutParams messageTVParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        messageTVParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        messageTV.setLayoutParams(param);
        messageTV.setTextColor(Color.WHITE);

        // An empty or null URL skips loading, so the spinner keeps showing.
        if (!TextUtils.isEmpty(imageUrl)) {
            loadImage(imageView);
        }
        relativeLayout.addView(imageView);
        relativeLayout.addView(messageTV);

        zoomView.addView(relativeLayout);

        return zoomView;
    }

    public interface TapListener {
        void onTap();
    }

    /**
     * Loads the URL as a Bitmap, with the noimage drawable as both placeholder and error image,
     * and caches the decoded resource on disk. A SimpleTarget lets this fragment set the bitmap
     * itself and hide the spinner.
     */
    private void loadImage(ImageView imageView) {
        progressBar.setVisibility(View.VISIBLE);
        RequestBuilder<Bitmap> requestBuilder = Glide.with(getActivity()).asBitmap();
        requestBuilder.load(imageUrl);


        RequestBuilder<Bitmap> requestQueue = requestBuilder.placeholder(R.drawable.noimage).
                error(R.drawable.noimage).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        requestQueue.into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // The spinner is hidden and the error drawable shown on failure; messageTV stays
                // visible, with no text set.
                progressBar.setVisibility(View.GONE);
                imageView.setImageDrawable(errorDrawable);
            }

            @Override
            public void onResourceReady(@NonNull Bitmap response, @Nullable Transition<? super Bitmap> transition) {
                // On success the message and spinner are removed from the layout before the bitmap
                // is shown.
                messageTV.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                imageView.setImageBitmap(response);
            }
        });
    }

    /**
     * onDown returns true so the detector keeps receiving the gesture, and double taps are
     * consumed with no action. Scroll and fling return false and are not consumed here.
     */
    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent ev) {
            try {
                // Exceptions, including a missing listener, are printed rather than thrown.
                tapListener.onTap();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }


    }
}
