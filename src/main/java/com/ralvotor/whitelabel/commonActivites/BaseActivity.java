package com.ralvotor.whitelabel.commonActivites;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the app's screens. A screen that sets enableBaseFeatures to false in onCreate (the
 * splash) skips the shared features, which today are the toolbar icon tint. The toolbar's up
 * arrow goes back, as on every screen of the app that shows it.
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
        // The toolbar is kept so the tint can reach its icons; a screen that never calls this gets
        // no tint.
        this.toolbar = toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up goes back to the screen the user came from, not to a declared parent.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // Runs after the subclass's onCreate, so the toolbar, toolbarIconsColor and
        // enableBaseFeatures it sets there are seen.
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
            // SRC_ATOP fills the icon's drawn pixels with the colour and keeps its shape.
            toolbar.getNavigationIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
        if (toolbar.getOverflowIcon() != null) {
            toolbar.getOverflowIcon().setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        }
    }
}
