package com.ralvotor.whitelabel.EPaper.coreClasses;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Loads a title's earlier issues from the given list URL. load() waits for the answer, so it runs
 * off the main thread; any failure gives an empty list.
 */
public class PrevIssueLoader {
    private final String url;

    public PrevIssueLoader(Context context, String url) {
        this.url = url;
    }

    /**
     * This blocks until the answer arrives. On the main thread Android throws
     * NetworkOnMainThreadException, which the catch below turns into an empty list.
     */
    public ArrayList<TitleEntity> load() {
        ArrayList<TitleEntity> issues = new ArrayList<>();
        try {
            // Fetched on the calling thread itself, so the answer never waits on the main thread.
            NetworkResponse answer = new BasicNetwork(new HurlStack()).performRequest(new StringRequest(url, null, null));
            // The text is decoded in the charset the headers name. Volley uses ISO-8859-1 when
            // they name none.
            JSONObject response = new JSONObject(new String(answer.data, HttpHeaderParser.parseCharset(answer.headers)));
            // A false status or no data array gives the empty list.
            JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    issues.add(new TitleEntity(data.optJSONObject(i)));
                }
            }
        } catch (Exception e) {
            // Failures are only logged, so the caller sees the same empty list as for a title with
            // no earlier issues.
            e.printStackTrace();
        }
        return issues;
    }
}
