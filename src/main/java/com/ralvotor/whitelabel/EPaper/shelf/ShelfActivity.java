/*
 * Sets up the shelf screen's themed toolbar with an up arrow, records the screen view and places
 * the shelf tabs fragment in epaperContainer.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * "My Shelf": the issues the user owns, by title type (ShelfTabsFragment).
 */
public class ShelfActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shelf);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setTitle("My Shelf");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AnalyticsTracker.getInstance(this).trackScreen("Shelf", this);
        // On recreation the fragment manager restores the existing fragment, so adding it only on
        // a first start keeps one set of tabs instead of two stacked copies.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.epaperContainer, ShelfTabsFragment.newInstance(this)).commit();
        }
    }
}
