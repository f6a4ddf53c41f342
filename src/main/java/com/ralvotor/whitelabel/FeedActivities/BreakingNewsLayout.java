/*
 * Parses the answer string itself. Unparsable JSON, or a missing or empty data array, hides the
 * container and stops there. Otherwise the flipper is cleared and refilled with one single-line
 * TextView per item. The config, when present, styles the name label, the flipper's background and
 * each message. Flipping starts only with two or more items, and the container is made visible
 * last, so it can be called again with a fresh answer.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.BreakingNewsConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The breaking-news strip of the home screen: the strip's name and the breaking items of the
 * breaking-news answer ({status, data[{title, post_id}]}), one at a time, the next one every
 * slideDuration seconds, styled by the config's "pin". A tap opens the item's story. The container
 * it sits in is hidden while there is no breaking news.
 */
public class BreakingNewsLayout extends LinearLayout {

    private LinearLayout container;

    public BreakingNewsLayout(Context context, LinearLayout container) {
        super(context);
        this.container = container;
        LayoutInflater.from(context).inflate(R.layout.breaking_news_layout, this, true);
    }

    public void showBreakingNews(String json) {
        JSONArray items;
        try {
            // A string that is not JSON lands in the catch and is treated like an answer with no
            // items.
            items = new JSONObject(json).optJSONArray("data");
        } catch (JSONException e) {
            items = null;
        }
        if (items == null || items.length() == 0) {
            container.setVisibility(View.GONE);
            return;
        }
        TextView nameView = findViewById(R.id.breakingNewsName);
        ViewFlipper flipper = findViewById(R.id.breakingNewsFlipper);
        // Clearing first stops messages from an earlier call piling up behind the new ones.
        flipper.removeAllViews();
        BreakingNewsConfig config = AppConfiguration.getInstance(getContext()).platFormConfig.breakingNewsConfig;
        if (config != null) {
            if (Helper.isNotEmpty(config.name)) nameView.setText(config.name);
            // Color.parseColor throws on a malformed string, so every colour in the config must be
            // a valid colour string such as #RRGGBB.
            if (Helper.isNotEmpty(config.nameBackColor)) nameView.setBackgroundColor(Color.parseColor(config.nameBackColor));
            if (Helper.isNotEmpty(config.nameFontColor)) nameView.setTextColor(Color.parseColor(config.nameFontColor));
            if (config.nameFontSize > 0) nameView.setTextSize(config.nameFontSize);
            if (Helper.isNotEmpty(config.messageBackColor)) flipper.setBackgroundColor(Color.parseColor(config.messageBackColor));
            // The height goes to the first child of the inflated layout, cast to whole pixels:
            // 40.7 becomes 40.
            if (config.height > 0) getChildAt(0).getLayoutParams().height = (int) config.height;
            // slideDuration is in seconds and the flipper takes milliseconds, so 5 gives an
            // interval of 5000.
            if (config.slideDuration > 0) flipper.setFlipInterval(config.slideDuration * 1000);
        }
        for (int i = 0; i < items.length(); i++) {
            final JSONObject item = items.optJSONObject(i);
            TextView messageView = new TextView(getContext());
            messageView.setText(item.optString("title"));
            messageView.setGravity(Gravity.CENTER_VERTICAL);
            // setPadding takes raw pixels, so the 16 is not scaled by screen density.
            messageView.setPadding(16, 0, 16, 0);
            messageView.setSingleLine();
            messageView.setEllipsize(TextUtils.TruncateAt.END);
            if (config != null && Helper.isNotEmpty(config.messageFontColor)) messageView.setTextColor(Color.parseColor(config.messageFontColor));
            if (config != null && config.messageFontSize > 0) messageView.setTextSize(config.messageFontSize);
            messageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The post id is read at tap time, and an item without one is shown but does
                    // nothing when tapped.
                    String postId = item.optString("post_id");
                    if (Helper.isNotEmpty(postId)) {
                        Intent intent = new Intent(getContext(), StoryDetailActivity.class);
                        intent.putExtra("notification", true);
                        intent.putExtra("postId", postId);
                        intent.putExtra("alertMessage", item.optString("title"));
                        getContext().startActivity(intent);
                    }
                }
            });
            flipper.addView(messageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // A single item stays still, since flipping would only show the same message again.
        if (items.length() > 1) {
            flipper.startFlipping();
        }
        container.setVisibility(View.VISIBLE);
    }
}
