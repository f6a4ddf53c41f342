/*
 * Blinks a text view by looping its alpha between full and one-fifth opacity.
 */
package com.ralvotor.whitelabel.FeedActivities.holders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The "LIVE" mark of a live story's card, which blinks while shown.
 */
public class LiveTextView extends AppCompatTextView {

    public LiveTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each fade lasts 600 ms, and REVERSE fades back up instead of jumping. INFINITE keeps it
     * going until the view's animation is cleared.
     */
    public void startLiveAnimation() {
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(600);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(Animation.INFINITE);
        startAnimation(blink);
    }
}
