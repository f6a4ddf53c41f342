/*
 * Opens ContentActivity with a page name as the content extra and checks the HTML its WebView
 * received: the about page's text comes from the loaded config, the licences page's from the app's
 * own string resource.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NameConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentActivityTest {

    /**
     * setup runs the activity through onResume, so the page is loaded before the caller reads the
     * WebView.
     */
    private ContentActivity open(String content) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("content", content);
        return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
    }

    @Test
    public void eachPageShowsItsTextFromTheConfigOrTheApp() throws Exception {
        // The config is loaded first because the about text is read from it.
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());

        ContentActivity about = open(NameConstant.aboutUs);
        assertEquals(NameConstant.aboutUs, about.getSupportActionBar().getTitle().toString());
        WebView page = about.findViewById(R.id.contentTV);
        // Robolectric records the last loadDataWithBaseURL call, so data is the HTML handed to the
        // page.
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("day's news"));

        ContentActivity licences = open(NameConstant.licenses);
        WebView licencePage = licences.findViewById(R.id.contentTV);
        assertEquals(licences.getString(R.string.licenses), shadowOf(licencePage).getLastLoadDataWithBaseURL().data);
    }
}
