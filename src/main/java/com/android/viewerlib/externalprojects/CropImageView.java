/*
 * Draws a crop box over whatever lies beneath and lets the reader move it and resize it, holding
 * the box in fractions of the view. Touches are turned into fractions too. A press near a corner
 * resizes from that corner, a press inside the box drags it, and any other press is not taken.
 * getActualRect hands out a copy of the box until release is called.
 */
package com.android.viewerlib.externalprojects;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop box drawn over a page while a clip is made: the page outside the box is dimmed; the box
 * moves with a drag inside it and is resized by dragging near a corner.
 */
public class CropImageView extends View {
    /**
     * Smallest width or height of the box, as a fraction of the view.
     */
    private static final float MIN_SIZE = 0.1f;
    /**
     * How close, as a fraction along each axis, a press must come to a corner to grab it.
     */
    private static final float CORNER = 0.06f;

    /** The box in fractions of the view's size. */
    private final RectF box = new RectF(0.2f, 0.25f, 0.8f, 0.6f);
    private final Paint dim = new Paint();
    private final Paint frame = new Paint();
    private float lastX, lastY;
    /**
     * The corner being dragged, numbered as in cornerAt, or -1 for a move or no drag.
     */
    private int corner = -1;
    private boolean released;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dim.setColor(Color.argb(128, 0, 0, 0));
        frame.setColor(Color.WHITE);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** The box in fractions of the screen (the view fills it), or null once released. */
    public RectF getActualRect() {
        return released ? null : new RectF(box);
    }

    /** Drops the crop box; the view is no longer used. */
    public void release() {
        released = true;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float l = box.left * w, t = box.top * h, r = box.right * w, b = box.bottom * h;
        // Four strips dim everything outside the box: full-width bands above and below it, then
        // the left and right pieces between them.
        canvas.drawRect(0, 0, w, t, dim);
        canvas.drawRect(0, b, w, h, dim);
        canvas.drawRect(0, t, l, b, dim);
        canvas.drawRect(r, t, w, b, dim);
        canvas.drawRect(l, t, r, b, frame);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Avoids dividing by a zero size before layout.
        if (getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        float x = event.getX() / getWidth(), y = event.getY() / getHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                corner = cornerAt(x, y);
                lastX = x;
                lastY = y;
                // Returning false for a press outside the box leaves the rest of that gesture to
                // other views.
                return corner >= 0 || box.contains(x, y);
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (corner >= 0) {
                    resize(dx, dy);
                } else {
                    // Shifts are clamped so the box stays inside the view: with left at 0.2 and a
                    // shift of -0.3, dx becomes -0.2 and the box meets the left edge.
                    dx = Math.max(-box.left, Math.min(1 - box.right, dx));
                    dy = Math.max(-box.top, Math.min(1 - box.bottom, dy));
                    box.offset(dx, dy);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            default:
                // Up, cancel and any other action end a corner drag.
                corner = -1;
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-left, 3 bottom-right, -1 none. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{box.left, box.top}, {box.right, box.top}, {box.left, box.bottom}, {box.right, box.bottom}};
        for (int i = 0; i < corners.length; i++) {
            // Corners are checked in order and the first match wins; the grab zones of
            // neighbouring corners overlap once the box is under 0.12 wide or high.
            if (Math.abs(corners[i][0] - x) < CORNER && Math.abs(corners[i][1] - y) < CORNER) return i;
        }
        return -1;
    }

    private void resize(float dx, float dy) {
        // Left corners move the left edge and right corners the right edge, each kept at least
        // MIN_SIZE from the opposite edge: dragging the top-left corner from 0.2 by +0.7 with the
        // right edge at 0.8 stops it at 0.7.
        if (corner == 0 || corner == 2) box.left = clamp(box.left + dx, 0, box.right - MIN_SIZE);
        else box.right = clamp(box.right + dx, box.left + MIN_SIZE, 1);
        if (corner == 0 || corner == 1) box.top = clamp(box.top + dy, 0, box.bottom - MIN_SIZE);
        else box.bottom = clamp(box.bottom + dy, box.top + MIN_SIZE, 1);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
