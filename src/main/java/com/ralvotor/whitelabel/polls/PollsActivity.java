/*
 * Lists polls, lets the reader vote once on each, and then shows that poll's results. onCreate
 * first loads every stored vote into the votes map, keyed by poll id, and then fills polls from
 * the intent or from the network. Each bind reads both collections, so a row shows buttons or
 * results depending only on whether its poll id is in votes. A confirmed vote updates the
 * database, the map and the list entry, and then rebinds the list.
 */
package com.ralvotor.whitelabel.polls;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Polls with voting. The story screen and a feed's poll row open it on the polls they hand over
 * ("pollModelAL"); the home menu ("screen"="menu") on the publisher's active polls. A poll not yet
 * voted on shows its options to tap; a vote is sent to the publisher, kept in the VotedPolls table
 * and answered with the poll's results, which a voted poll shows from then on. The home screen is
 * told (RESULT_OK) so it drops the voted polls from its feed.
 */
public class PollsActivity extends BaseActivity {

    /**
     * Backing list of the adapter, filled once in onCreate or by the fetch callback; after a vote
     * an entry is replaced in place.
     */
    private final ArrayList<Poll> polls = new ArrayList<>();
    /**
     * Maps a poll id to the chosen option id; a key here switches that poll's row from buttons to
     * results.
     */
    private final HashMap<String, String> votes = new HashMap<>();
    private PollsAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_stories);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {
            // Any exception while reading the configured title, such as a null along the config
            // chain, falls back to the string resource.
            getSupportActionBar().setTitle(AppConfiguration.getInstance(this).platFormConfig.featuresConfig.pollsConfig.getTitle());
        } catch (Exception e) {
            getSupportActionBar().setTitle(R.string.polls);
        }
        emptyView = findViewById(R.id.emptyTV);
        emptyView.setText(R.string.no_polls);
        // Stored votes are loaded before any poll is shown, so polls voted on in earlier sessions
        // open straight to their results.
        for (VotedPoll votedPoll : FeedDatabaseHelper.getInstance(this).getVotedPolls(FeedDatabaseHelper.TABLE_VOTED_POLLS)) {
            votes.put(votedPoll.getPollId(), votedPoll.getOptionId());
        }
        RecyclerView list = findViewById(R.id.savedStoriesRV);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PollsAdapter();
        list.setAdapter(adapter);

        // The presence of the extra chooses the source, not its content: a present but null list
        // shows the empty view and does not fetch.
        if (getIntent().hasExtra("pollModelAL")) {
            ArrayList<Poll> given = getIntent().getParcelableArrayListExtra("pollModelAL");
            if (given != null) {
                polls.addAll(given);
            }
            showPolls();
        } else {
            fetchActivePolls();
        }
    }

    private void showPolls() {
        adapter.notifyDataSetChanged();
        // Called after every load, whether it succeeded or failed, so the empty message matches
        // the final list.
        emptyView.setVisibility(polls.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * GET the publisher's active polls: {status, data: [poll]}.
     */
    private void fetchActivePolls() {
        String url = AppConfiguration.ACTIVE_POLL_URL + AppConfiguration.getInstance(this).websiteKey;
        NetworkManager.getInstance(this).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray data = response.optJSONArray("data");
                // A false status or a missing data array adds nothing, and showPolls then shows
                // the empty view.
                if (response.optBoolean("status") && data != null) {
                    for (int i = 0; i < data.length(); i++) {
                        polls.add(new Poll(data.optJSONObject(i)));
                    }
                }
                showPolls();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed request is treated as having no polls, and no error message is shown.
                showPolls();
            }
        }, false);
    }

    /**
     * POST the vote (pid, oid); the answer's data is the poll with its votes counted.
     */
    private void vote(final Poll poll, final Poll.Option option) {
        String url = AppConfiguration.API_BASE_STAGING + "v3/poll/vote/token/" + AppConfiguration.getInstance(this).websiteKey;
        HashMap<String, String> params = new HashMap<>();
        params.put("pid", poll.getPollId());
        params.put("oid", option.getOptionId());
        NetworkManager.getInstance(this).postRequest(url, params, new NetworkManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                // A vote is recorded only when the server confirms it with status true and a data
                // object; otherwise nothing changes and the reader can tap again.
                if (!response.optBoolean("status") || response.optJSONObject("data") == null) {
                    Toast.makeText(PollsActivity.this, R.string.vote_failed, Toast.LENGTH_SHORT).show();
                    return;
                }
                // The vote is stored before the list changes so it survives leaving the screen,
                // and the map entry makes the next bind show results.
                FeedDatabaseHelper.getInstance(PollsActivity.this).addVotedPoll(poll.getPollId(), option.getOptionId());
                votes.put(poll.getPollId(), option.getOptionId());
                Poll counted = new Poll(response.optJSONObject("data"));
                // The rebuilt poll keeps the id the vote was stored under, so the lookup in
                // onBindViewHolder matches whatever id the answer carries.
                counted.setPollId(poll.getPollId());
                // Poll does not override equals, so indexOf finds the exact object that was bound;
                // if that object is no longer in the list, the row keeps its old poll but still
                // shows results because the vote is in the map.
                int index = polls.indexOf(poll);
                if (index >= 0) {
                    polls.set(index, counted);
                }
                showPolls();
                // Set on each confirmed vote, so the caller sees RESULT_OK only if at least one
                // vote went through.
                setResult(Activity.RESULT_OK);
            }

            @Override
            public void onError(VolleyError error) {
                Toast.makeText(PollsActivity.this, R.string.vote_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private class PollsAdapter extends RecyclerView.Adapter<PollViewHolder> {

        @NonNull
        @Override
        public PollViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PollViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_poll, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull PollViewHolder holder, int position) {
            final Poll poll = polls.get(position);
            holder.question.setText(poll.getQuestion());
            // Holders are reused, so the option views of the poll previously bound here must be
            // cleared first.
            holder.options.removeAllViews();
            String votedOption = votes.get(poll.getPollId());
            // All option votes are summed before any row is built, so every percentage uses the
            // same denominator.
            int total = 0;
            for (Poll.Option option : poll.getOptions()) {
                total += option.getVotes();
            }
            for (final Poll.Option option : poll.getOptions()) {
                if (votedOption == null) {
                    Button button = new Button(PollsActivity.this);
                    button.setText(option.getTitle());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            vote(poll, option);
                        }
                    });
                    holder.options.addView(button);
                } else {
                    // Results: each option's share of the votes; the reader's own choice in bold.
                    TextView result = new TextView(PollsActivity.this);
                    // Rounded share of the total: with votes 1, 1 and 1, each row gets
                    // round(33.33) = 33; a total of 0 shows 0 for every option instead of dividing
                    // by zero.
                    int percent = total == 0 ? 0 : Math.round(option.getVotes() * 100f / total);
                    result.setText(getString(R.string.poll_result, option.getTitle(), percent));
                    result.setPadding(0, 8, 0, 8);
                    // votedOption is the receiver of equals because it is known to be non-null
                    // here.
                    if (votedOption.equals(option.getOptionId())) {
                        result.setTypeface(null, Typeface.BOLD);
                    }
                    holder.options.addView(result);
                }
            }
        }

        @Override
        public int getItemCount() {
            return polls.size();
        }
    }

    private static class PollViewHolder extends RecyclerView.ViewHolder {
        final TextView question;
        final LinearLayout options;

        PollViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.pollCardQuestionTV);
            options = itemView.findViewById(R.id.pollOptionsLL);
        }
    }
}
