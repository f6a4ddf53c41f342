/*
 * Drives the site and language chooser against a PublisherApiServer, with the app config loaded
 * first. Picking a row and pressing continue should fetch that site's config, store it and its
 * locale, and open SSO login. With the server stopped, the user stays on the screen with an error
 * toast and the old config. Pressing continue with no row picked asks for a choice. The last test
 * shows that home startup goes to the chooser once and to the main feed after that.
 */
package com.ralvotor.whitelabel.FeedActivities;

import static com.ralvotor.whitelabel.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.ssologin.SsoLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChooseLanguageFragmentTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // A test may already have stopped the server and set it to null, so it is stopped only
        // when still present.
        if (server != null) server.stop();
    }

    /**
     * Builds the chooser and gives the list an exact 1000x2000 size so that its rows are bound. It
     * then taps the constraintLayout view inside the row at position and returns the activity.
     */
    private static ChooseLanguage chooseRow(int position) {
        ChooseLanguage activity = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.chooseLanguageRV);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.constraintLayout).performClick();
        return activity;
    }

    @Test
    public void goLoadsTheChosenSitesConfigAppliesItsLocaleAndOpensTheSsoLogin() {
        // Row 2 is expected to load a config with an English locale and its own package in the
        // config URL.
        ChooseLanguage activity = chooseRow(2);
        TextView go = activity.findViewById(R.id.goTV);
        assertTrue(go.isEnabled());
        assertEquals("Continue", go.getText().toString());

        go.performClick();
        // The config fetch is asynchronous, so the next started activity is awaited rather than
        // read at once.
        Intent next = waitFor(() -> shadowOf(activity).getNextStartedActivity());

        // A new user of a site with SSO on signs in (or up) first.
        assertEquals(SsoLoginActivity.class.getName(), next.getComponent().getClassName());
        // Each effect of the switch is checked on its own: the in-memory config, the stored config
        // JSON, the stored locale, the resources' locale, and the config URL built for the chosen
        // package.
        assertEquals("Prabhat English", AppConfiguration.getInstance(activity).appName);
        assertTrue(Helper.getStringPreference(activity, "AppConfig", "AppConfigData").contains("Prabhat English"));
        assertEquals("en", Helper.getStringPreference(activity, "locale_pref", "current_locale"));
        assertEquals("en", activity.getResources().getConfiguration().locale.getLanguage());
        assertTrue(Helper.getAppConfigUrl(activity).contains("/package/com.ralvotor.whitelabel.dainikprabhat.english/"));
    }

    @Test
    public void withoutAnAnswerTheUserStaysAndIsTold() {
        // Stopping the server before the tap makes the config request fail; setting the field to
        // null keeps tearDown from stopping it a second time.
        server.stop();
        server = null;
        ChooseLanguage activity = chooseRow(1);
        activity.findViewById(R.id.goTV).performClick();

        assertEquals("Some thing went wrong", waitFor(ShadowToast::getTextOfLatestToast));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The app name still comes from the config loaded in setUp, so a failed fetch leaves the
        // current config in place.
        assertEquals("Dainik Prabhat", AppConfiguration.getInstance(activity).appName);
    }

    @Test
    public void continueWithNoLanguageAsksForOne() {
        ChooseLanguage activity = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        activity.findViewById(R.id.goTV).performClick();
        TextView snackbar = waitFor(() -> activity.findViewById(com.google.android.material.R.id.snackbar_text));
        assertEquals("Please select language", snackbar.getText().toString());
    }

    @Test
    public void aMultiSiteAppAsksForTheSiteOnceBeforeHome() {
        // Any activity can ask for the home screen; a bare one is enough here.
        Activity splash = Robolectric.buildActivity(Activity.class).setup().get();
        Helper.startHomeActivity(splash);
        assertEquals(ChooseLanguage.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        ChooseLanguage chooser = Robolectric.buildActivity(ChooseLanguage.class).setup().get();
        // Opening the chooser records the multiplesites flag in AppConfigSplashScreen's
        // preferences, and continue stays disabled until a row is picked.
        assertTrue(Helper.getBooleanPreference(chooser, AppConfigSplashScreen.class.getName(), "multiplesites", false));
        assertFalse(chooser.findViewById(R.id.goTV).isEnabled());
        Activity next = Robolectric.buildActivity(Activity.class).setup().get();
        // With the flag now stored, the same call leads to the main feed instead of the chooser.
        Helper.startHomeActivity(next);
        assertEquals(MainActivityNewDesign.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
