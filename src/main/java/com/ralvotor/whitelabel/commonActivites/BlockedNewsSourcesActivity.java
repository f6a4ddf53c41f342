/*
 * onCreate loads the sources and the saved blocked map through NewsSourceDataParser and shows the
 * empty message when there are no sources. It then fills a list whose rows bind a name, an icon
 * and a switch. Each switch change goes through setBlocked, which updates the in-memory map and
 * writes the whole map back as JSON, so the map held here is the one source of what gets saved.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsSourceModel;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The news sources with a switch each: on while the user reads the source, off while its stories
 * are hidden (as the story sheet's "hide stories from" sets it). Changes are saved at once to
 * "source_blocked_data" in the "AppConfig" preferences.
 */
public class BlockedNewsSourcesActivity extends BaseActivity {

    private final ArrayList<NewsSourceModel> sources = new ArrayList<>();
    private HashMap<String, Boolean> blockedSources;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved-stories layout is reused for its list and empty-text views.
        setContentView(R.layout.activity_saved_stories);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.hidden_sources);

        NewsSourceDataParser parser = new NewsSourceDataParser(this);
        sources.addAll(parser.getMapNewsSourceModel().values());
        // A null map becomes an empty one, so setBlocked and the bind lookup need no null checks.
        blockedSources = parser.getBlockedSourceHashMap() != null ? parser.getBlockedSourceHashMap() : new HashMap<String, Boolean>();

        TextView emptyView = findViewById(R.id.emptyTV);
        emptyView.setText(R.string.no_news_sources);
        emptyView.setVisibility(sources.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView list = findViewById(R.id.savedStoriesRV);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new SourcesAdapter());
    }

    /**
     * A source switched back on stays in the map as false rather than being removed. Every change
     * rewrites the full JSON, for example {"12":true,"7":false}.
     */
    private void setBlocked(String sourceId, boolean blocked) {
        blockedSources.put(sourceId, blocked);
        RwPref prefs = RwPref.getInstance(this, "AppConfig");
        prefs.putString("source_blocked_data", new Gson().toJson(blockedSources));
        prefs.save();
    }

    private class SourcesAdapter extends RecyclerView.Adapter<SourceViewHolder> {

        @NonNull
        @Override
        public SourceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SourceViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_news_source, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull SourceViewHolder holder, int position) {
            final NewsSourceModel source = sources.get(position);
            holder.name.setText(source.getName());
            // Picasso loads the icon only when a URL is set, and shows the placeholder until it
            // arrives.
            if (Helper.isNotEmpty(source.getIcon())) {
                Picasso.with(BlockedNewsSourcesActivity.this).load(source.getIcon())
                        .placeholder(R.drawable.placeholder_default_image).into(holder.icon);
            }
            // The listener is cleared before setChecked so that binding a recycled row does not
            // fire the earlier row's listener and save a change the user never made.
            holder.shown.setOnCheckedChangeListener(null);
            // The switch means shown: it is checked unless the map holds true for this id, so an
            // absent entry and false both count as shown.
            holder.shown.setChecked(!Boolean.TRUE.equals(blockedSources.get(source.getId())));
            holder.shown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Off means blocked, hence the negation.
                    setBlocked(source.getId(), !isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return sources.size();
        }
    }

    private static class SourceViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final SwitchCompat shown;

        SourceViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.sourceIconIV);
            name = itemView.findViewById(R.id.sourceNameTV);
            shown = itemView.findViewById(R.id.sourceSwitch);
        }
    }
}
