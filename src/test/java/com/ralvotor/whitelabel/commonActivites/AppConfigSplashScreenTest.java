/*
 * Drives the splash activity against a local PublisherApiServer and checks four outcomes of its
 * config request: the config stored, parsed and applied with a handoff to the home screen; the
 * saved language applied to resources; the update dialog for a refused old version; and the
 * network-error dialog whose retry succeeds once the server is back. Each test starts the server
 * and clears the parsed config singleton and versionName first, so no test sees config parsed by
 * another. tearDown stops whichever server the field holds last.
 */
package com.ralvotor.whitelabel.commonActivites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.ralvotor.whitelabel.TestSupport.waitFor;


import com.ralvotor.whitelabel.TestSupport;

import java.util.Locale;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class AppConfigSplashScreenTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        // The port comes from the publisher.api.base system property, the same base the app sends
        // its requests to.
        server = TestSupport.startStandIn();
        // The splash must parse the served config itself rather than reuse a singleton left behind
        // by an earlier test in the same JVM.
        TestSupport.resetConfig();
    }

    @After
    public void tearDown() {
        // The null check covers a setUp that failed before the server started; in the retry test
        // the field holds the restarted server, the one still running.
        if (server != null) server.stop();
    }

    @Test
    public void configFromTheStandInIsStoredParsedAndApplied() {
        // The site (language) was chosen on an earlier start; a first start asks for it (ChooseLanguageFragmentTest).
        Helper.saveBooleanPreference(org.robolectric.RuntimeEnvironment.getApplication(), AppConfigSplashScreen.class.getName(), "multiplesites", true);
        // waitFor idles the main looper in 100 ms steps, with short sleeps between, until an
        // activity start is recorded, and fails after 30 seconds.
        AppConfigSplashScreen splash = Robolectric.setupActivity(AppConfigSplashScreen.class);
        Intent home = waitFor(() -> shadowOf(splash).getNextStartedActivity());

        assertEquals("com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign", home.getComponent().getClassName());
        assertTrue(Helper.getStringPreference(splash, "AppConfig", "AppConfigData").contains("\"website_key\""));
        assertEquals("Dainik Prabhat", AppConfiguration.getInstance(splash).appName);
        String toolbarColor = AppConfiguration.getInstance(splash).design.toolbarConfig.toolbarColor;
        // The toolbar colour from the parsed config must be the background of R.id.background, so
        // the design section was applied and not only stored.
        assertEquals(Color.parseColor(toolbarColor), ((ColorDrawable) splash.findViewById(R.id.background).getBackground()).getColor());
        assertTrue(RwPref.getInstance(splash, "AppConfig").getString("source_data", "").contains("\"slug\""));
    }

    @Test
    public void theChosenLanguageIsAppliedToTheResources() {
        // The default Locale is restored in finally so a language applied here cannot carry into
        // later tests in the same JVM.
        Locale before = Locale.getDefault();
        try {
            Helper.saveBooleanPreference(org.robolectric.RuntimeEnvironment.getApplication(), AppConfigSplashScreen.class.getName(), "multiplesites", true);
            // current_locale in the locale_pref file is written before the activity is created, so
            // mr is already saved when the splash starts.
            Helper.saveStringPreference(org.robolectric.RuntimeEnvironment.getApplication(), "locale_pref", "current_locale", "mr");
            AppConfigSplashScreen splash = Robolectric.setupActivity(AppConfigSplashScreen.class);
            waitFor(() -> shadowOf(splash).getNextStartedActivity());
            // The first locale of the base context's resources must be mr once the splash has
            // handed off.
            assertEquals("mr", splash.getBaseContext().getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void refusedOutdatedVersionShowsTheUpdateDialog() {
        // An old versionName is set before launch, so the request carries a version the server
        // refuses.
        AppConfiguration.versionName = "0.9";
        AppConfigSplashScreen splash = Robolectric.setupActivity(AppConfigSplashScreen.class);
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);

        assertEquals("Error.", shadowOf(dialog).getTitle().toString());
        assertTrue(shadowOf(dialog).getMessage().toString().contains("update"));
        // The positive button must open the store listing for this package: a VIEW intent whose
        // data ends with id= and the package name.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent store = waitFor(() -> shadowOf(splash).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=" + splash.getPackageName()));
    }

    @Test
    public void failedRequestShowsNetworkErrorAndRetryAsksAgain() {
        // Stopping the server before launch makes the config request fail, which is what brings up
        // the Network Error dialog.
        server.stop();
        AppConfigSplashScreen splash = Robolectric.setupActivity(AppConfigSplashScreen.class);
        AlertDialog dialog = waitFor(ShadowAlertDialog::getLatestAlertDialog);
        assertEquals("Network Error.", shadowOf(dialog).getTitle().toString());

        // A new server starts on the same port before retry, and the field is reassigned so
        // tearDown stops this one.
        server = TestSupport.startStandIn();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitFor(() -> shadowOf(splash).getNextStartedActivity()));
        assertEquals("Dainik Prabhat", AppConfiguration.getInstance(splash).appName);
    }
}
