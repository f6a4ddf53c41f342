/*
 * Shows the full current weather for one city and lets the user switch to another city. Data comes
 * either from the "weatherData" extra or from a WeatherFetcher started with the saved city. Both
 * routes end in onWeatherLoaded, which fills every view or blanks them. A city change comes back
 * through onActivityResult, which sets this screen's own result to RESULT_OK and fetches again.
 */
package com.ralvotor.whitelabel.weather;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.weather.model.WeatherController;

/**
 * The weather of the chosen city in full. The home screen passes what it already has in
 * "weatherData"; without it the weather of the saved city is fetched. "Change city" opens
 * WeatherCityActivity; a new city answers RESULT_OK, so the home screen fetches it too.
 */
public class WeatherDescription extends BaseActivity implements WeatherFetcher.WeatherListener {
    /**
     * Request code for the city picker; onActivityResult acts only on this code.
     */
    private static final int CHOOSE_CITY = 1;

    private TextView cityView, temperatureView, descriptionView, humidityView, windView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather_description);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Weather");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cityView = findViewById(R.id.weatherCityTV);
        temperatureView = findViewById(R.id.weatherTempTV);
        descriptionView = findViewById(R.id.weatherDescTV);
        humidityView = findViewById(R.id.weatherHumidityTV);
        windView = findViewById(R.id.weatherWindTV);
        progressBar = findViewById(R.id.progress_bar);
        findViewById(R.id.changeCityBT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCity();
            }
        });

        // The extra is cast to WeatherController, so it must hold that Serializable type; when it
        // is absent, the screen fetches instead.
        WeatherController weatherData = (WeatherController) getIntent().getSerializableExtra("weatherData");
        if (weatherData != null) {
            onWeatherLoaded(weatherData);
        } else {
            loadWeather();
        }
    }

    private void loadWeather() {
        // Shown only for the fetch; onWeatherLoaded and onLocationPermissionRequired hide it
        // again.
        progressBar.setVisibility(View.VISIBLE);
        // This activity is the listener, so the fetcher's result goes to its callbacks and the
        // fetcher object itself is not kept.
        new WeatherFetcher(this, this, Helper.getStringPreference(this, WeatherCityActivity.class.getName(), "CITY"));
    }

    private void chooseCity() {
        startActivityForResult(new Intent(this, WeatherCityActivity.class), CHOOSE_CITY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CHOOSE_CITY && resultCode == RESULT_OK) {
            // Passed on so the screen that opened this one learns that the city changed, even if
            // the user then backs out.
            setResult(RESULT_OK);
            loadWeather();
        }
    }

    @Override
    public void onWeatherLoaded(WeatherController weatherInfo) {
        progressBar.setVisibility(View.GONE);
        // On a failed load the saved city name is still shown, and the other values are cleared so
        // no old figures remain after a reload.
        if (weatherInfo == null || weatherInfo.getCurrentWeather() == null) {
            cityView.setText(Helper.getStringPreference(this, WeatherCityActivity.class.getName(), "CITY"));
            temperatureView.setText("");
            descriptionView.setText(R.string.weather_not_available);
            humidityView.setText("");
            windView.setText("");
            return;
        }
        WeatherController.CurrentWeather current = weatherInfo.getCurrentWeather();
        cityView.setText(weatherInfo.getCity());
        temperatureView.setText(weatherInfo.getTemperature());
        descriptionView.setText(current.description);
        humidityView.setText(getString(R.string.weather_humidity, current.humidity));
        windView.setText(getString(R.string.weather_wind, current.windSpeed));
    }

    /**
     * No city is saved yet: the user picks one.
     */
    @Override
    public void onLocationPermissionRequired() {
        progressBar.setVisibility(View.GONE);
        // Once the picker saves a city, onActivityResult reloads the weather; backing out of the
        // picker leaves this screen without weather data.
        chooseCity();
    }
}
