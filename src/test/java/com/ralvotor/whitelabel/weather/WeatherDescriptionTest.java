package com.ralvotor.whitelabel.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import stubs.publisher.PublisherApiServer;

/**
 * The weather: the saved city's weather in full, a change of city, the home feed's card, and what
 * the fetcher says without a city or for a city the service does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherDescriptionTest {
    private PublisherApiServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startStandIn();
        context = RuntimeEnvironment.getApplication();
        TestSupport.loadConfig(context);
        // Written before any activity is built, so each screen starts on Pune, whose expected
        // answer is 27°C and light rain.
        Helper.saveStringPreference(context, WeatherCityActivity.class.getName(), "CITY", "Pune");
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void savedCityIsShownAndANewCityIsFetchedAndReportedToHome() {
        WeatherDescription activity = Robolectric.buildActivity(WeatherDescription.class).setup().get();
        TextView temperature = activity.findViewById(R.id.weatherTempTV);
        // The fetch completes off the test thread, so the test polls; contentEquals is used
        // because getText returns a CharSequence.
        TestSupport.waitFor(() -> "27\u00B0C".contentEquals(temperature.getText()));
        assertEquals("Light rain", ((TextView) activity.findViewById(R.id.weatherDescTV)).getText().toString());

        activity.findViewById(R.id.changeCityBT).performClick();
        // This intent is kept: it builds the chooser now and is handed back later so Robolectric
        // can match the result to its request code.
        Intent choose = shadowOf(activity).getNextStartedActivityForResult().intent;
        WeatherCityActivity chooser = Robolectric.buildActivity(WeatherCityActivity.class, choose).setup().get();
        ((EditText) chooser.findViewById(R.id.cityET)).setText("Mumbai ");
        chooser.findViewById(R.id.saveCityBT).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        // The trailing space typed into the field is expected to be trimmed before saving.
        assertEquals("Mumbai", Helper.getStringPreference(context, WeatherCityActivity.class.getName(), "CITY"));

        shadowOf(activity).receiveResult(choose, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "Mumbai".contentEquals(((TextView) activity.findViewById(R.id.weatherCityTV)).getText()));
        assertEquals("31\u00B0C", temperature.getText().toString());
        // After the change, the description screen itself reports RESULT_OK to whatever started
        // it.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anUnknownCityShowsNoneOfThePreviousCitysWeather() {
        WeatherDescription activity = Robolectric.buildActivity(WeatherDescription.class).setup().get();
        TextView temperature = activity.findViewById(R.id.weatherTempTV);
        TestSupport.waitFor(() -> "27\u00B0C".contentEquals(temperature.getText()));

        activity.findViewById(R.id.changeCityBT).performClick();
        // The preference is written directly instead of through the chooser; the click only has to
        // start the chooser so there is an intent to answer.
        Helper.saveStringPreference(context, WeatherCityActivity.class.getName(), "CITY", "Atlantis");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        TestSupport.waitFor(() -> "Weather is not available right now".contentEquals(((TextView) activity.findViewById(R.id.weatherDescTV)).getText()));
        assertEquals("Atlantis", ((TextView) activity.findViewById(R.id.weatherCityTV)).getText().toString());
        // Empty temperature and humidity show that Pune's values are cleared rather than left on
        // screen.
        assertEquals("", temperature.getText().toString());
        assertEquals("", ((TextView) activity.findViewById(R.id.weatherHumidityTV)).getText().toString());
    }

    @Test
    public void feedCardShowsTheCityWeatherAndOpensTheDescription() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        View card = LayoutInflater.from(home).inflate(R.layout.frag_weather, null);
        new WeatherCityActivity(home).bind(card, "Pune", null);
        TestSupport.waitFor(() -> "27\u00B0C".contentEquals(((TextView) card.findViewById(R.id.weatherTempTV)).getText()));
        assertEquals("Pune", ((TextView) card.findViewById(R.id.weatherCityTV)).getText().toString());

        card.performClick();
        // Clicking the feed card is expected to open the description with request code 111.
        assertEquals(111, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void noCityAsksForTheLocationAndAnUnknownCityGivesNoWeather() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicBoolean locationAsked = new AtomicBoolean();
        // An array is used so the anonymous listener can change the slot. It is seeded non-null so
        // that waiting for null tells a delivered null apart from no callback yet.
        WeatherController[] result = {new WeatherController(new org.json.JSONObject())};
        WeatherFetcher.WeatherListener listener = new WeatherFetcher.WeatherListener() {
            @Override
            public void onWeatherLoaded(WeatherController weatherInfo) {
                result[0] = weatherInfo;
            }

            @Override
            public void onLocationPermissionRequired() {
                locationAsked.set(true);
            }
        };
        new WeatherFetcher(home, listener, "");
        // This is checked with no wait, so the permission request must come before the constructor
        // returns.
        assertEquals(true, locationAsked.get());

        new WeatherFetcher(home, listener, "Atlantis");
        // An unknown city is expected to reach onWeatherLoaded with null, not the location
        // callback.
        TestSupport.waitFor(() -> result[0] == null);
        assertNull(result[0]);
    }
}
