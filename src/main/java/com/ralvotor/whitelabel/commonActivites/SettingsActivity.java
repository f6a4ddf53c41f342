/*
 * Sets up the themed toolbar with its up arrow and title. On a first start it hands the category
 * list from the intent to a new SettingsFragment.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * Hosts SettingsFragment. The home screen passes its whole category list as
 * "original_categories_to_be_pass" for the My Feed category chooser; other callers pass none.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.settings);

        // On re-creation the fragment manager restores the fragment, so the extra is read and
        // passed only once.
        if (savedInstanceState == null) {
            // When a caller passes no extra, categories is null and the fragment is built with
            // null.
            ArrayList<Category> categories = getIntent().getParcelableArrayListExtra("original_categories_to_be_pass");
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new SettingsFragment(categories))
                    .commit();
        }
    }
}
