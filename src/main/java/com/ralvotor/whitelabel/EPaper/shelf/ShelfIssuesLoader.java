/*
 * Loads one title's shelf issues page by page for ShelfTitleIssuesActivity. loadIssues builds the
 * paged URL and requests JSON. A successful response is stored in responseObject and parsed off
 * the main thread by ShelfIssuesTask, which then calls showIssues with a non-empty page or
 * showLoadError otherwise. Error responses and network failures also go to showLoadError.
 * currentPage and hasMore carry the paging state between calls, so one loader serves every page of
 * a title.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.shelf.models.ShelfIssue;
import com.ralvotor.whitelabel.EPaper.shelf.parsers.ShelfIssueParser;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.network.NetworkManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShelfIssuesLoader {
    public static final String BASE_URL = AppConfiguration.BASE_API_URL_V2 + "user/shelf/titleissues/";
    private final Context context;
    private ArrayList<ShelfIssue> issues;
    private ShelfTitleIssuesActivity activity;
    /**
     * Written by the network callback just before the parse task starts; the task reads it as its
     * only input.
     */
    private JSONObject responseObject;
    /**
     * Starts true and is cleared only by error code 1102; the activity checks it before asking for
     * another page.
     */
    private boolean hasMore = true;
    public int currentPage = 1;
    public int pageSize = 40;

    public ShelfIssuesLoader(ShelfTitleIssuesActivity context) {
        this.context = context;
        this.activity = context;
        currentPage = 1;
    }

    public boolean hasMoreIssues() {
        return hasMore;
    }

    private class ShelfIssuesTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            ShelfIssueParser parser = new ShelfIssueParser(context);
            parser.setResponse(responseObject);
            issues = parser.getIssues();
            return true;
        }


        @Override
        protected void onPostExecute(Boolean passed) {
            // A null or empty parse result is reported as a load error even though the request
            // succeeded.
            if (issues != null && issues.size() > 0) {
                activity.showIssues(issues);
            } else
                activity.showLoadError();
        }
    }


    private void parseIssues() {
        new ShelfIssuesTask().execute();
    }


    public void loadIssues(String titleId, Boolean isArchieved) {
        //if isArchieved then status =0 else status=1

        int status = 1;
        if (isArchieved)
            status = 0;

        // currentPage is post-incremented, so afterwards it names the next page to fetch. For
        // example, titleId 42, archived, with the default sizes gives
        // .../title_id/42/status/0/record/40/page/1 and leaves currentPage at 2.
        String url = ShelfIssuesLoader.BASE_URL + "title_id/" + titleId + "/status/" + status + "/record/" + pageSize + "/page/" + currentPage++;

        NetworkManager.getInstance(context).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (response != null && response.has("status") && response.getBoolean("status")) {
                        responseObject = response;
                        parseIssues();
                    } else {
                        if (response.has("error")) {
                            JSONObject error = response.getJSONObject("error");
                            if (error.has("code")) {
                                int errorCode = error.getInt("code");
                                // 1102 marks that there are no further pages
                                if (errorCode == 1102) {
                                    hasMore = false;
                                }
                            }
                        }
                        activity.showLoadError();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Rolls back the increment so a retry asks for the same page again; an error
                // response does not roll it back.
                currentPage--;
                activity.showLoadError();
            }
        }, true);
    }
}
