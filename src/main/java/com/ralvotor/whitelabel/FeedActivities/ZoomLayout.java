package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose content zooms with two fingers (1x to 4x) and pans with one while zoomed. The
 * gestures are read in dispatchTouchEvent, so a touch listener set on the layout still gets every
 * event; while zoomed, the parent (a ViewPager) is kept from taking the drag as a page swipe.
 */
public class ZoomLayout extends FrameLayout implements ScaleGestureDetector.OnScaleGestureListener {
    private static final float MIN_ZOOM = 1.0f;
    private static final float MAX_ZOOM = 4.0f;

    private final ScaleGestureDetector scaleDetector;
    private float scale = MIN_ZOOM;
    private float translateX;
    private float translateY;
    private float lastX;
    private float lastY;

    public ZoomLayout(Context context) {
        this(context, null);
    }

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector sees each event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Panning goes on with the finger that stays down.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_MOVE:
                // lastX and lastY are updated on every move, even with no pan, so a pan that
                // starts after a pinch does not jump.
                if (scale > MIN_ZOOM && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    translateX += event.getX() - lastX;
                    translateY += event.getY() - lastY;
                    applyTransform();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        if (getParent() != null) {
            // The parent is released once the content is back at 1x and no pinch is running, so
            // page swipes work again.
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_ZOOM || scaleDetector.isInProgress());
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // Each pinch step multiplies the scale, and the result is clamped to the range from 1x to
        // 4x.
        scale = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, scale * detector.getScaleFactor()));
        applyTransform();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    /**
     * Scales the content about its centre and keeps its edges from coming inside the frame.
     */
    private void applyTransform() {
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // For example, a child 400px wide at 2x gives maxX = 400 * 1 / 2 = 200px each way. At 1x
        // the limit is 0, which centres the content again.
        float maxX = child.getWidth() * (scale - 1) / 2;
        float maxY = child.getHeight() * (scale - 1) / 2;
        translateX = Math.max(-maxX, Math.min(maxX, translateX));
        translateY = Math.max(-maxY, Math.min(maxY, translateY));
        child.setScaleX(scale);
        child.setScaleY(scale);
        child.setTranslationX(translateX);
        child.setTranslationY(translateY);
    }
}
