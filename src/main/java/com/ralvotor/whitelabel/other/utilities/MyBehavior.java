/*
 * CoordinatorLayout consults this behavior for its child: layoutDependsOn makes every Toolbar
 * sibling a dependency, and onMeasureChild and onLayoutChild use the first one found to size and
 * place the child. onDependentViewChanged copies the toolbar's translationY, and setTargetView
 * lets another view take that translation instead of the child.
 */
package com.ralvotor.whitelabel.other.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;

/**
 * Lays a view (the story pages) out below the toolbar of the same CoordinatorLayout, in the height
 * left under it, and keeps the target view following the toolbar when the toolbar moves.
 */
public class MyBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * When null, the child itself is translated.
     */
    private View targetView;

    public MyBehavior() {
    }

    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onMeasureChild(@NonNull CoordinatorLayout parent, @NonNull View child, int parentWidthMeasureSpec, int widthUsed,
                                  int parentHeightMeasureSpec, int heightUsed) {
        View toolbar = findToolbar(parent, child);
        if (toolbar == null) {
            // Returning false lets CoordinatorLayout measure the child its default way.
            return false;
        }
        // Worked example: a parent height of 1920 and a toolbar of 168 give 1752; a negative
        // result is clamped to 0 below.
        int height = View.MeasureSpec.getSize(parentHeightMeasureSpec) - toolbar.getMeasuredHeight();
        parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                View.MeasureSpec.makeMeasureSpec(Math.max(height, 0), View.MeasureSpec.EXACTLY), 0);
        return true;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        View toolbar = findToolbar(parent, child);
        if (toolbar != null) {
            // offsetTopAndBottom moves the child by a delta, so subtracting its current top puts
            // its top at the toolbar's bottom; top 0 and toolbar bottom 168 shift it down 168.
            child.offsetTopAndBottom(toolbar.getBottom() - child.getTop());
        }
        return true;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        View view = targetView != null ? targetView : child;
        if (view.getTranslationY() != dependency.getTranslationY()) {
            view.setTranslationY(dependency.getTranslationY());
            // True tells the parent that the view moved; when the values already match, false is
            // returned and nothing changes.
            return true;
        }
        return false;
    }

    private static View findToolbar(CoordinatorLayout parent, View child) {
        List<View> dependencies = parent.getDependencies(child);
        for (View view : dependencies) {
            if (view instanceof Toolbar) {
                return view;
            }
        }
        return null;
    }
}
