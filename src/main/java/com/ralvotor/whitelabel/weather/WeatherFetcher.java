package com.ralvotor.whitelabel.weather;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.weather.model.WeatherController;

import org.json.JSONObject;

/**
 * Fetches the weather of a city from the config's weather URL as soon as it is made, and tells
 * the listener. With no city yet, the listener is asked for the location (the home screen then
 * finds the city); a failed or refused request gives a null result.
 */
public class WeatherFetcher {

    public interface WeatherListener {
        void onWeatherLoaded(WeatherController weatherInfo);

        void onLocationPermissionRequired();
    }

    public WeatherFetcher(Activity activity, final WeatherListener listener, String city) {
        // A null or "" city makes no request; only onLocationPermissionRequired is called, and
        // onWeatherLoaded is not.
        if (TextUtils.isEmpty(city)) {
            listener.onLocationPermissionRequired();
            return;
        }
        // The city is URL-encoded and appended as is, so the configured URL must end where the
        // city goes.
        String url = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.weatherUrl + Uri.encode(city);
        NetworkManager.getInstance(activity).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply without a true "status", or without a "data" object, counts as a failure
                // and gives null.
                JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                listener.onWeatherLoaded(data == null ? null : new WeatherController(data));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onWeatherLoaded(null);
            }
        }, false);
    }
}
