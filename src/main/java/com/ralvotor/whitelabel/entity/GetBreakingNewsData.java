/*
 * Fetches breaking news for the chosen language from a URL built with the time of the last
 * breaking push. A successful JSON reply is cached in shared preferences and handed to a listener.
 * Construction opens the "AppConfig" preferences and immediately starts the request, so creating
 * an instance is enough to trigger a fetch, and loadPosts can be called again to repeat it.
 * Results reach the caller only through the listener's onResponse or onError.
 */
package com.ralvotor.whitelabel.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONObject;

public class GetBreakingNewsData {
    private Context mContext;
    private SharedPreferences preferences;

    /**
     * Holds the last successful response as a JSON string and stays empty until a response with
     * status true arrives.
     */
    private String breakingNewsData = "";

    public interface BreakingNewsResponseListener {
        void onResponse(String response);

        void onError();
    }

    public GetBreakingNewsData(Context context, BreakingNewsResponseListener responseListener) {
        this.mContext = context;
        if (preferences == null) {
            // This must be set before loadPosts runs, since the success path writes the response
            // time here.
            preferences = mContext.getSharedPreferences("AppConfig", Context.MODE_PRIVATE);
        }
        loadPosts(responseListener);
    }

    public String loadPosts(final BreakingNewsResponseListener breakingNewsResponseListener) {
        String selectedLanguage = "";
        try {
            selectedLanguage = Helper.getStringPreference(mContext, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A stored language that could not be read or is empty falls back to a default from
        // Helper.stringFromJNI.
        if (selectedLanguage == null || TextUtils.isEmpty(selectedLanguage)) {
            selectedLanguage = Helper.stringFromJNI("prabhatmarathi");
        }
        String breakingNewsTimeStamp = Helper.getStringPreference(mContext, MyFirebaseMessagingService.class.getName(), "breaking_sent_on");
        // The URL is BREAKING_NEWS_URL followed by the language, a slash and the stored
        // "breaking_sent_on" value.
        String url = AppConfiguration.BREAKING_NEWS_URL + selectedLanguage + "/" + breakingNewsTimeStamp;

        NetworkManager.getInstance(mContext).requestJson(
                url,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        try {
                            if (jsonObject != null) {
                                boolean isSuccessFull = jsonObject.optBoolean("status");
                                // A reply whose "status" is false or absent is neither cached nor
                                // reported to the listener.
                                if (isSuccessFull) {
                                    // cache the breaking news response and its time
                                    breakingNewsData = jsonObject.toString();
                                    Helper.saveStringPreference(mContext, BreakingNewsClass.class.getSimpleName(), "BREAKING_NEWS_SAVED_DATA", jsonObject.toString());
                                    // commit writes synchronously, and the stored time records
                                    // when this response was cached.
                                    preferences.edit().putLong("BREAKING_NEWS_RESPONSE_TIME", System.currentTimeMillis()).commit();
                                    breakingNewsResponseListener.onResponse(breakingNewsData);
                                }
                            } else {
                                breakingNewsResponseListener.onError();
                            }
                        } catch (Exception e) {
                            breakingNewsResponseListener.onError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        breakingNewsResponseListener.onError();
                    }
                },
                false
        );
        // Returns whatever the field holds when the call ends, which is the empty string until a
        // response has been handled; fresh results arrive through the listener.
        return breakingNewsData;
    }
}
