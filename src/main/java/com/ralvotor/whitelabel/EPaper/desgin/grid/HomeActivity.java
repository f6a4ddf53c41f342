/*
 * Fetches the publisher's title groups when the screen is created and hands them to an
 * EpaperListingFragment placed in epaperContainer. Each refresh from that fragment runs the same
 * request again and swaps in a new fragment built from the fresh answer, so the activity keeps no
 * title state itself. A failed request, or an answer without a true status and a data object, only
 * shows a toast and leaves the current content in place.
 */
package com.ralvotor.whitelabel.EPaper.desgin.grid;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleGroup;
import com.ralvotor.whitelabel.EPaper.shelf.ShelfActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.network.NetworkManager;

import org.json.JSONObject;

/**
 * The e-paper home: the publisher's titles in their groups, each with its latest issue
 * (EpaperListingFragment); a swipe down reloads them. The menu leads to the user's shelf.
 */
public class HomeActivity extends BaseActivity {

    /** Set while the free-title topic subscription is under way, so it is asked for once. */
    public static boolean isSubscribingTopic = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_epaper_home);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setTitle("E-Paper");
        // The up arrow shows only when another activity lies below this one in its task, as when
        // the home is opened from another screen rather than launched first.
        getSupportActionBar().setDisplayHomeAsUpEnabled(!isTaskRoot());
        AnalyticsTracker.getInstance(this).trackScreen("EpaperHome", this);
        loadTitles();
    }

    private void loadTitles() {
        // The titles URL is the configured base with the app's website key appended.
        String url = AppConfiguration.EPAPER_TITLES_URL + AppConfiguration.getInstance(this).websiteKey;
        NetworkManager.getInstance(this).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONObject data = response.optBoolean("status") ? response.optJSONObject("data") : null;
                // A finishing activity also takes this branch, so no fragment is committed to a
                // screen that is going away.
                if (data == null || isFinishing()) {
                    Toast.makeText(HomeActivity.this, "E-papers cannot be shown now.", Toast.LENGTH_SHORT).show();
                    return;
                }
                EpaperListingFragment fragment = EpaperListingFragment.newInstance(new TitleGroup(data));
                fragment.setRefreshListener(new EpaperListingFragment.RefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadTitles();
                    }
                });
                // commitAllowingStateLoss lets the answer land even after the activity has saved
                // its state, where commit would throw an IllegalStateException.
                getSupportFragmentManager().beginTransaction().replace(R.id.epaperContainer, fragment).commitAllowingStateLoss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(HomeActivity.this, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
            }
        }, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_epaper_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_shelf) {
            startActivity(new Intent(this, ShelfActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
