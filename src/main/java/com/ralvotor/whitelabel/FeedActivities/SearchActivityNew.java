/*
 * Sends the typed word to the search endpoint when the keyboard's search action fires, and lists
 * the titles of the stories returned. Two lists run side by side: results holds the stories and
 * titles their titles, filled in the same order, so one list position picks the same story in
 * both. The ListView adapter is bound to titles, and a tap passes results with the position to the
 * story screen. Each reply clears both lists before refilling them, so only the latest search is
 * shown.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The search screen (toolbar item 1): the word typed in the toolbar is searched in the stories'
 * titles; the titles found are listed, and a tap opens the story among the results.
 */
public class SearchActivityNew extends BaseActivity {

    private EditText searchEditText;
    private ProgressBar progressBar;
    private TextView noDataView;
    /**
     * Kept parallel to titles: index i in one is index i in the other.
     */
    private final ArrayList<NewsStory> results = new ArrayList<>();
    private final ArrayList<String> titles = new ArrayList<>();
    private SearchResultAdapter resultAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_new);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        searchEditText = findViewById(R.id.searchEditText);
        progressBar = findViewById(R.id.progress_bar);
        noDataView = findViewById(R.id.noData_tv);

        ListView resultList = findViewById(R.id.searchResultsList);
        // The adapter holds the titles list itself, so clearing and refilling that list then
        // notifying updates the rows.
        resultAdapter = new SearchResultAdapter(this, R.layout.search_result, titles);
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes results directly, because titles and results share their order.
                Helper.launchStoryDetail(SearchActivityNew.this, results, position, 2, null, 1, "Search");
            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled; returning false for any other lets the
                // default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(searchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
    }

    void search(String word) {
        // A blank word sends nothing and leaves the last results on screen.
        if (word.isEmpty()) return;
        String url = AppConfiguration.SEARCH_URL + AppConfiguration.getInstance(this).websiteKey
                + "/q/" + Uri.encode(word) + "/page/1/record/20";
        progressBar.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        NetworkManager.getInstance(this).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // Cleared even when the status is false, so a search with no hits empties the
                // list.
                results.clear();
                titles.clear();
                JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
                for (int i = 0; data != null && i < data.length(); i++) {
                    NewsStory story = new NewsStory(data.optJSONObject(i));
                    results.add(story);
                    titles.add(story.title);
                }
                resultAdapter.notifyDataSetChanged();
                // The empty view shows only when a reply arrived with no stories.
                noDataView.setVisibility(results.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                // On a failed request the previous results stay listed; only a toast is shown.
                Toast.makeText(SearchActivityNew.this, AppConfiguration.NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
            }
        }, false);
    }
}
