/*
 * Requests the user's shelf titles of the type passed through newInstance and shows them in a grid
 * through VolumeAdapter, with a message line for loading, server errors and empty results. The
 * titles field is both the list the adapter shows and the list the click handler reads, so a tap
 * at position n opens the issues of the nth title in the latest answer. Each answer clears and
 * refills that list before a new adapter is set.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.grid.adapters.VolumeAdapter;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import app.network.NetworkManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One shelf tab: the titles of one type ("Newspaper", "Magazine") that have issues on the user's
 * shelf; a tap lists that title's issues (ShelfTitleIssuesActivity).
 */
public class ShelfTitlesFragment extends Fragment {
    private final ArrayList<TitleEntity> titles = new ArrayList<>();

    /**
     * The type travels in the arguments bundle, which the system keeps when it recreates the
     * fragment; onCreateView reads it without a null check, so the fragment must be created here.
     */
    public static ShelfTitlesFragment newInstance(String titleType) {
        ShelfTitlesFragment fragment = new ShelfTitlesFragment();
        Bundle args = new Bundle();
        args.putString("title_type", titleType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shelf_titles, container, false);
        final GridView grid = view.findViewById(R.id.gvIssues);
        final TextView message = view.findViewById(R.id.errorTV);
        final String type = getArguments().getString("title_type");
        message.setText("Loading...");
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), ShelfTitleIssuesActivity.class);
                intent.putExtra("title_id", titles.get(position).getTitleId());
                intent.putExtra("title_name", titles.get(position).getTitle());
                // The issues screen is opened for the current shelf, not the archive.
                intent.putExtra("is_archived", false);
                intent.putExtra("title_type", type);
                startActivity(intent);
            }
        });
        // For the type "Newspaper", the path ends in user/shelf/titles/type/Newspaper.
        String url = AppConfiguration.BASE_API_URL_V2 + "user/shelf/titles/type/" + type;
        NetworkManager.getInstance(getActivity()).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The answer can arrive after the fragment has left its activity; without an
                // activity there is no context for the adapter, so the answer is dropped.
                if (getActivity() == null) return;
                JSONArray data = response.optBoolean("status") ? response.optJSONArray("data") : null;
                titles.clear();
                for (int i = 0; data != null && i < data.length(); i++) {
                    titles.add(new TitleEntity(data.optJSONObject(i)));
                }
                grid.setAdapter(new VolumeAdapter(getActivity(), R.layout.clip_or_issue_item, titles));
                JSONObject error = response.optJSONObject("error");
                // An "error" object in the answer supplies the message, and otherwise the text is
                // cleared; the message stays visible only when no titles came back.
                message.setText(error != null ? error.optString("message") : "");
                message.setVisibility(titles.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                message.setText("Unable to load");
            }
        }, false);
        return view;
    }
}
