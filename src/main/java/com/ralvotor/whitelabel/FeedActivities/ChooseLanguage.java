package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;

/**
 * The language / site chooser, reached on a first start of a multi-site app and from the menu
 * and settings. Its class name also names the preferences file of the chosen language.
 */
public class ChooseLanguage extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_language);
        // On recreation the fragment manager restores the fragment; replacing it again would drop
        // its state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new ChooseLanguageFragment())
                    .commit();
        }
    }
}
