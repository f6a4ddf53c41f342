/*
 * Builds the whole screen in onCreate: the themed toolbar with its up arrow, a title taken from
 * configuration, and, on a first start only, the feed fragment in R.id.container.
 */
package com.ralvotor.whitelabel.PersonalisedFeed;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * My Feed on its own screen, opened once the user has chosen categories (extra
 * "original_categories_to_be_pass" holds the whole category list). Hosts PersonalisedFeedFragment.
 */
public class UserPersonalFeedActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_personal_feed);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The title comes from the platform configuration's personalisation settings when both the
        // features and personalisation parts are present; otherwise the fixed My Feed string is
        // used.
        FeaturesConfig featuresConfig = AppConfiguration.getInstance(this).platFormConfig.featuresConfig;
        if (featuresConfig != null && featuresConfig.personalisationConfig != null) {
            getSupportActionBar().setTitle(featuresConfig.personalisationConfig.getTitle());
        } else {
            getSupportActionBar().setTitle(R.string.my_feed);
        }

        // On re-creation the fragment manager restores the fragment itself, so adding it again
        // would stack a second feed in the container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new PersonalisedFeedFragment())
                    .commit();
        }
    }
}
