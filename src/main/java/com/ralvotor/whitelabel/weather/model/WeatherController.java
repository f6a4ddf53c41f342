package com.ralvotor.whitelabel.weather.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The weather of one city as the weather API gives it: the city and its current conditions.
 * Serializable, as the home screen hands it to WeatherDescription in the "weatherData" extra.
 */
public class WeatherController implements Serializable {
    private final String city;
    private final CurrentWeather currentWeather;

    public WeatherController(JSONObject data) {
        city = data.optString("city");
        JSONObject current = data.optJSONObject("current");
        // Without a "current" object the conditions stay null; callers check getCurrentWeather
        // before reading them.
        currentWeather = current == null ? null : new CurrentWeather(current);
    }

    public String getCity() {
        return city;
    }

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    /**
     * The current temperature in whole degrees Celsius, e.g. "31°C"; "" without current conditions.
     */
    public String getTemperature() {
        // Math.round rounds half up: 30.5 gives "31°C" and -0.4 gives "0°C". A missing "temp" is
        // NaN, which rounds to 0 and gives "0°C".
        return currentWeather == null ? "" : Math.round(currentWeather.temperature) + "\u00B0C";
    }

    public static class CurrentWeather implements Serializable {
        public final double temperature;
        public final String description;
        public final int humidity;
        public final double windSpeed;

        CurrentWeather(JSONObject current) {
            // Missing fields do not throw: optDouble gives NaN, optInt gives 0 and optString gives
            // "".
            temperature = current.optDouble("temp");
            description = current.optString("description");
            humidity = current.optInt("humidity");
            windSpeed = current.optDouble("wind_speed");
        }
    }
}
