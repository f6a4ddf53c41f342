/*
 * Serves two roles in one class. Launched as an activity, it reads and writes the city under the
 * key "CITY" in a preference file named after this class, which is the same file
 * WeatherDescription reads. Built with the one-argument constructor, it works only as a binder:
 * bind fills a weather card and starts a WeatherFetcher for the given city. The binder path uses
 * the activity field for launching and fetching, and the screen path never touches it.
 */
package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.designConfigs.WeatherCategory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherController;

/**
 * The weather city. As a screen it lets the user type the city whose weather the app shows and
 * saves it in its prefs file (key "CITY"), answering RESULT_OK. Made with the feed's activity it
 * binds the home feed's weather card: the saved city's weather, in the section's colours; a tap
 * opens WeatherDescription (request 111, which the home screen handles).
 */
public class WeatherCityActivity extends BaseActivity {
    /**
     * Set only by the one-argument constructor; the screen path leaves it null.
     */
    private Activity activity;

    public WeatherCityActivity() {
    }

    public WeatherCityActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_city);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Choose city");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        final EditText cityInput = findViewById(R.id.cityET);
        // Prefills the field with the saved city so the user can edit it instead of retyping it.
        cityInput.setText(Helper.getStringPreference(this, WeatherCityActivity.class.getName(), "CITY"));
        findViewById(R.id.saveCityBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that "  Pune " is saved as "Pune" and a blank entry is rejected.
                String city = cityInput.getText().toString().trim();
                if (TextUtils.isEmpty(city)) {
                    cityInput.setError(getString(R.string.enter_city));
                    return;
                }
                Helper.saveStringPreference(WeatherCityActivity.this, WeatherCityActivity.class.getName(), "CITY", city);
                // RESULT_OK is set only after a city is saved; backing out leaves the default
                // result, so callers reload only after a real change.
                setResult(RESULT_OK);
                finish();
            }
        });
    }


    /**
     * Fills the weather card (layout frag_weather) for the city.
     */
    public void bind(View itemView, String city, Category category) {
        final TextView cityView = itemView.findViewById(R.id.weatherCityTV);
        final TextView temperatureView = itemView.findViewById(R.id.weatherTempTV);
        final TextView descriptionView = itemView.findViewById(R.id.weatherDescTV);
        // Only a WeatherCategory carries colours, and any other category keeps the layout's
        // colours; each colour is applied only when its string is non-empty.
        if (category instanceof WeatherCategory) {
            WeatherCategory weatherCategory = (WeatherCategory) category;
            if (Helper.isNotEmpty(weatherCategory.cardBgColor))
                itemView.setBackgroundColor(Color.parseColor(weatherCategory.cardBgColor));
            if (Helper.isNotEmpty(weatherCategory.city_fc))
                cityView.setTextColor(Color.parseColor(weatherCategory.city_fc));
            if (Helper.isNotEmpty(weatherCategory.fc)) {
                temperatureView.setTextColor(Color.parseColor(weatherCategory.fc));
                descriptionView.setTextColor(Color.parseColor(weatherCategory.fc));
            }
        }
        // The click listener is set before the empty-city return, so a card without a city still
        // opens the full weather screen.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivityForResult(new Intent(activity, WeatherDescription.class), 111);
            }
        });
        // With no city, a prompt replaces the name and the temperature and description are
        // cleared, since a reused card could still hold old values.
        if (TextUtils.isEmpty(city)) {
            cityView.setText(R.string.choose_weather_city);
            temperatureView.setText("");
            descriptionView.setText("");
            return;
        }
        cityView.setText(city);
        // The fetcher gets the city directly, and the callback writes into this card's views
        // whenever the answer arrives.
        new WeatherFetcher(activity, new WeatherFetcher.WeatherListener() {
            @Override
            public void onWeatherLoaded(WeatherController weatherInfo) {
                // A missing answer, or one without current weather, leaves the temperature text
                // unchanged and shows the not-available message.
                if (weatherInfo != null && weatherInfo.getCurrentWeather() != null) {
                    temperatureView.setText(weatherInfo.getTemperature());
                    descriptionView.setText(weatherInfo.getCurrentWeather().description);
                } else {
                    descriptionView.setText(R.string.weather_not_available);
                }
            }

            @Override
            public void onLocationPermissionRequired() {
            }
        }, city);
    }
}
