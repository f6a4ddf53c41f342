// Stand-in for the Loopeer shadow library's ShadowView (com.loopeer.lib:shadow), which no registry here serves.
package com.loopeer.shadow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the ShadowView of the Loopeer "shadow" library (com.loopeer.lib:shadow), which no
 * served registry has: a FrameLayout whose shadow is its elevation, whose corners round its white
 * background and clip its children, and whose shadow margins are its layout margins.
 */
public class ShadowView extends FrameLayout {

    private final GradientDrawable background = new GradientDrawable();

    public ShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        background.setColor(Color.WHITE);
        setBackground(background);
        setClipToOutline(true);
    }

    public void setShadowRadius(float radius) {
        setElevation(radius);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomLeft, float bottomRight) {
        background.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
        invalidateOutline();
    }

    public void setShadowMargin(int left, int top, int right, int bottom) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params instanceof MarginLayoutParams) {
            ((MarginLayoutParams) params).setMargins(left, top, right, bottom);
            setLayoutParams(params);
        }
    }
}
