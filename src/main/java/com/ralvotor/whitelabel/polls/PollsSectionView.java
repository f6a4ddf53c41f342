/*
 * Binds one feed row to a list of polls and hands the whole list to PollsActivity on any tap. Only
 * the first poll's question and options are drawn, and the row and every option view open the same
 * screen, so no vote is cast from the feed itself.
 */
package com.ralvotor.whitelabel.polls;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;

import java.util.ArrayList;

/**
 * A poll row of the feed: the first open poll's question and options; a tap opens the polls
 * screen, where the reader votes, with all the row's polls (result 102 drops the voted ones).
 */
public class PollsSectionView {

    private final Activity activity;

    public PollsSectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category, ArrayList<Poll> polls) {
        TextView question = itemView.findViewById(R.id.pollQuestionTV);
        LinearLayout options = itemView.findViewById(R.id.pollOptionsLL);
        // Cleared before the empty check so a recycled row never keeps the options of an earlier
        // poll.
        options.removeAllViews();
        // A null or empty list hides the whole row instead of showing a blank question.
        if (polls == null || polls.isEmpty()) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);
        Poll poll = polls.get(0);
        question.setText(poll.getQuestion());
        for (Poll.Option option : poll.getOptions()) {
            TextView optionView = (TextView) LayoutInflater.from(activity).inflate(R.layout.poll_option_item, options, false);
            optionView.setText(option.getTitle());
            // Tapping an option opens the screen with all the polls; it does not vote for that
            // option.
            optionView.setOnClickListener(v -> openPolls(polls));
            options.addView(optionView);
        }
        itemView.setOnClickListener(v -> openPolls(polls));
    }

    private void openPolls(ArrayList<Poll> polls) {
        Intent intent = new Intent(activity, PollsActivity.class);
        intent.putExtra("screen", "home");
        intent.putParcelableArrayListExtra("pollModelAL", polls);
        // Started for a result so the calling activity gets the outcome of any vote under this
        // request code.
        activity.startActivityForResult(intent, NameConstant.REQUEST_CODE_FOR_POLL_SUBMIT);
    }
}
