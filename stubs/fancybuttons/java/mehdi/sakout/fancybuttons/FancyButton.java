/*
 * Stand-in for: com.github.medyo:fancybuttons (mehdi.sakout.fancybuttons.FancyButton), which no
 * registry reachable here serves. A text button with a rounded, bordered background and a colour
 * while pressed: the setters the app calls, nothing more.
 */
package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows its text as a TextView itself and has no icon; the library's FancyButton is a LinearLayout
 * that holds its icon and text views.
 */
public class FancyButton extends TextView {

    private int backgroundColor = 0xFFFFFFFF;
    private int focusBackgroundColor = 0xFFDDDDDD;
    private int radius;
    private int borderWidth;
    private int borderColor;

    public FancyButton(Context context) {
        this(context, null);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setClickable(true);
        updateBackground();
    }

    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
        updateBackground();
    }

    public void setFocusBackgroundColor(int color) {
        focusBackgroundColor = color;
        updateBackground();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        updateBackground();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        updateBackground();
    }

    public void setBorderColor(int color) {
        borderColor = color;
        updateBackground();
    }

    private void updateBackground() {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, shape(focusBackgroundColor));
        states.addState(new int[]{}, shape(backgroundColor));
        setBackground(states);
    }

    private GradientDrawable shape(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        if (borderWidth > 0) {
            drawable.setStroke(borderWidth, borderColor);
        }
        return drawable;
    }
}
