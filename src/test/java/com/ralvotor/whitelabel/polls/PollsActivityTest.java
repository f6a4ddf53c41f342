/*
 * Runs PollsActivity against poll data served by the PublisherApiServer. From the home menu, a
 * vote is sent, stored and replaced by percentages; from a category feed, a tapped
 * PollsSectionView option opens the screen on that poll. Rows are read from the savedStoriesRV
 * list once waitFor sees them bound, since the polls arrive asynchronously.
 */
package com.ralvotor.whitelabel.polls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.TestSupport;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import stubs.publisher.PublisherApiServer;

@RunWith(RobolectricTestRunner.class)
public class PollsActivityTest {
    private PublisherApiServer server;

    @Before
    public void setUp() throws Exception {
        // Started before each test and stopped in tearDown.
        server = TestSupport.startStandIn();
        TestSupport.loadConfig(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        if (server != null) server.stop();
    }

    @Test
    public void voteFromTheHomeMenuIsCountedKeptAndAnsweredWithTheResults() {
        // screen set to menu opens the polls list in the way the home menu does.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PollsActivity.class).putExtra("screen", "menu");
        PollsActivity activity = Robolectric.buildActivity(PollsActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.savedStoriesRV);
        // Returns null until row 0 is bound, so waitFor keeps polling.
        LinearLayout options = TestSupport.waitFor(() -> {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
            return row == null ? null : (LinearLayout) row.itemView.findViewById(R.id.pollOptionsLL);
        });
        assertEquals("Which news do you read first in the morning?",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pollCardQuestionTV)).getText().toString());

        // 12 and 7 votes so far; this vote makes Local 13 of 20.
        ((Button) options.getChildAt(0)).performClick();
        // The vote is answered asynchronously; once the first option is no longer a Button, the
        // options have been replaced by result text.
        TextView local = TestSupport.waitFor(() -> {
            LinearLayout now = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.pollOptionsLL);
            return now.getChildAt(0) instanceof Button ? null : (TextView) now.getChildAt(0);
        });

        // 13 of 20 is 0.65, shown as 65% after the option title.
        assertEquals("Local — 65%", local.getText().toString());
        // The voted poll, p2, is recorded in TABLE_VOTED_POLLS, and the screen reports RESULT_OK
        // to its caller.
        assertEquals("p2", FeedDatabaseHelper.getInstance(activity).getVotedPolls(FeedDatabaseHelper.TABLE_VOTED_POLLS).get(0).getPollId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void tappingACategoryFeedsPollOpensThePollsScreenOnThatPoll() throws Exception {
        AppCompatActivity feed = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // A polls row inflated outside any list and bound the way a category feed would bind it.
        View row = LayoutInflater.from(feed).inflate(R.layout.frag_polls, null);
        ArrayList<Poll> sportsPolls = new ArrayList<>();
        sportsPolls.add(new Poll(new JSONObject().put("id", "p3").put("question", "Who wins this year's kabaddi league?")
                .put("options", new JSONArray().put(new JSONObject().put("id", "1").put("title", "Pune")))));
        // Clicking p3's first option starts PollsActivity from the feed activity.
        new PollsSectionView(feed).bind(row, null, sportsPolls);
        ((LinearLayout) row.findViewById(R.id.pollOptionsLL)).getChildAt(0).performClick();

        // Launches the polls screen with the exact Intent that the tap produced.
        PollsActivity activity = Robolectric.buildActivity(PollsActivity.class, shadowOf(feed).getNextStartedActivity()).setup().get();
        RecyclerView list = activity.findViewById(R.id.savedStoriesRV);
        TextView question = TestSupport.waitFor(() -> {
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            return first == null ? null : (TextView) first.itemView.findViewById(R.id.pollCardQuestionTV);
        });
        // The tapped poll is the first row, not the menu's first poll.
        assertEquals("Who wins this year's kabaddi league?", question.getText().toString());
    }
}
