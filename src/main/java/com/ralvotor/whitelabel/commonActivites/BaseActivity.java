package com.ralvotor.whitelabel.commonActivites;

import android.graphics.PorterDuff;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens. A screen that sets enableBaseFeatures to false in onCreate (the
 * splash) skips the shared features, which today are the toolbar icon tint.
 */
public class BaseActivity extends AppCompatActivity {

    protected boolean enableBaseFeatures = true;

    /**
     * Colour of the toolbar's navigation and overflow icons; 0 leaves them as they are.
     */
    protected int toolbarIconsColor;

    private Toolbar toolbar;

    @Override
    public void setSupportActionBar(@Nullable Toolbar toolbar) {
        super.setSupportActionBar(toolbar);
        this.toolbar = toolbar;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (enableBaseFeatures) {
            applyToolbarIconsColor();
        }
    }

    public void applyToolbarIconsColor() {
        if (toolbarIconsColor != 0) {
            setToolbarIconsColor(toolbarIconsColor);
        }
    }

    public void setToolbarIconsColor(int color) {
        if (toolbar == null) {
            return;
        }
        if (toolbar.getNavigationIcon() != null) {
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
