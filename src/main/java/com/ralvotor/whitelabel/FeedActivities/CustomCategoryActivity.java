/*
 * Reads the category parcelled under "custom_cat_object" and titles the action bar with its name,
 * in the toolbar colour from the app's design config. Only on a first creation does it put a
 * CategoryFeedFragment for the category into the container; after a configuration change the
 * fragment manager restores that fragment itself.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;

/**
 * One category on its own screen (extra "custom_cat_object"): its name as title and its page as on
 * the home screen, with its sub-categories as tabs.
 */
public class CustomCategoryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_category);
        Category category = getIntent().getParcelableExtra("custom_cat_object");
        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(this).design.toolbarConfig;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // A missing category leaves an empty title and, below, no fragment at all.
            getSupportActionBar().setTitle(category == null ? "" : category.Name);
            // toolbarColor must be a string parseColor accepts, or creation throws.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(toolbarConfig.toolbarColor)));
        }
        if (savedInstanceState == null && category != null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.customCategoryContainer, CategoryFeedFragment.newInstance(category, null))
                    .commit();
        }
    }
}
