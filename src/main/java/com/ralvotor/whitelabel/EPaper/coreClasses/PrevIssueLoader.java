package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.android.volley.toolbox.RequestFuture;

import app.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Loads a title's earlier issues from the given list URL. load() waits for the answer, so it runs
 * off the main thread; any failure gives an empty list.
 */
public class PrevIssueLoader {
    private final Context context;
    private final String url;

    public PrevIssueLoader(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    public ArrayList<TitleEntity> load() {
        ArrayList<TitleEntity> issues = new ArrayList<>();
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        NetworkManager.getInstance(context).requestJson(url, future, future, true);
        try {
            JSONObject response = future.get(30, TimeUnit.SECONDS);
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    issues.add(new TitleEntity(data.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return issues;
    }
}
