/*
 * Turns a list of NotificationHubDao into two kinds of row, picked per position by
 * getItemViewType, so ad slots must sit in the same list as the notifications and count towards
 * getItemCount. Each ad entry carries its own AdView, which onBindViewHolder moves into whichever
 * recycled container is showing that slot. bannerAdConfig is shared by every ad row and can be set
 * after construction; rows bound while it is null just get no minimum height. Row taps go through
 * open() and share taps through share(), which passes the shareContainer given at construction to
 * Helper.shareStory.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity;
import com.ralvotor.whitelabel.commonActivites.WebViewActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the notification hub: a past notification (image, title, message, time, share) or, for
 * message type "banner_ad_type", the banner the fragment made for that slot. A tap on a
 * notification opens its story; one without a story opens its web link.
 */
public class NotificationHubAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Any item whose message type is not the banner marker binds as TYPE_NOTIFICATION.
     */
    private static final int TYPE_NOTIFICATION = 0;
    private static final int TYPE_AD = 1;

    /**
     * Kept by reference, not copied, so the caller's later changes to this list show only after it
     * notifies the adapter.
     */
    private final ArrayList<NotificationHubDao> notifications;
    private final Activity activity;
    private final LinearLayout shareContainer;
    /**
     * Null until setBannerAdConfig is called.
     */
    private BannerAdConfig bannerAdConfig;

    public NotificationHubAdapter(ArrayList<NotificationHubDao> notifications, Activity activity, LinearLayout shareContainer) {
        this.notifications = notifications;
        this.activity = activity;
        this.shareContainer = shareContainer;
    }

    /**
     * The banner rows keep the configured ad height while their ad loads.
     */
    public void setBannerAdConfig(BannerAdConfig bannerAdConfig) {
        this.bannerAdConfig = bannerAdConfig;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "BANNER_AD_TYPE" also gives an ad row; a null message type
        // gives a notification row, because equalsIgnoreCase(null) returns false.
        return "banner_ad_type".equalsIgnoreCase(notifications.get(position).getMessageType()) ? TYPE_AD : TYPE_NOTIFICATION;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            return new AdHolder(inflater.inflate(R.layout.banner_ad_item, parent, false));
        }
        return new NotificationHolder(inflater.inflate(R.layout.notification_hub_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Both kinds of row read the item, so it is fetched before the branch.
        final NotificationHubDao item = notifications.get(position);
        if (holder instanceof AdHolder) {
            LinearLayout container = ((AdHolder) holder).adContainer;
            // A recycled container may still hold the AdView of the slot it showed before; without
            // clearing it, two ads would stack in one row.
            container.removeAllViews();
            if (bannerAdConfig != null) {
                try {
                    // The configured height is a string in dp. A value that is not a number, such
                    // as "auto", throws NumberFormatException and is caught, so a recycled row
                    // keeps whatever minimum height it had from its last bind.
                    container.setMinimumHeight((int) Helper.dpToPx(activity, Integer.parseInt(bannerAdConfig.getHeight())));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            AdView adView = item.getAdView();
            if (adView != null) {
                // A view can have only one parent, and addView on a view that is already attached
                // throws IllegalStateException, so the ad is first detached from the container
                // that held it before, such as one from an earlier holder.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
            }
            // This return keeps ad holders away from the NotificationHolder cast below.
            return;
        }

        NotificationHolder row = (NotificationHolder) holder;
        row.title.setText(item.getTitle());
        // Falls back to the excerpt when the message is empty; the line is hidden only when both
        // are empty.
        String message = Helper.isNotEmpty(item.getMessage()) ? item.getMessage() : item.getExcerpt();
        row.message.setText(message);
        row.message.setVisibility(Helper.isNotEmpty(message) ? View.VISIBLE : View.GONE);
        row.time.setText(item.getSentOn());
        // The thumbnail is preferred and the medium image is the fallback; with neither, the image
        // view is hidden rather than showing the placeholder.
        String image = Helper.isNotEmpty(item.getThumbImage()) ? item.getThumbImage() : item.getMediumImage();
        if (Helper.isNotEmpty(image)) {
            row.image.setVisibility(View.VISIBLE);
            Picasso.with(activity).load(image).placeholder(R.drawable.placeholder_default_image).into(row.image);
        } else {
            row.image.setVisibility(View.GONE);
        }
        // Only the visibility depends on the share URL; the click listener below is set either
        // way.
        row.share.setVisibility(Helper.isNotEmpty(item.getShareUrl()) ? View.VISIBLE : View.GONE);
        // Listeners are set again on every bind, and each captures the final item, so a recycled
        // row acts on its current item and not the one it showed before.
        row.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share(item);
            }
        });
        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(item);
            }
        });
    }

    /**
     * A post id wins over a web link; with neither, a tap does nothing.
     */
    private void open(NotificationHubDao item) {
        if (Helper.isNotEmpty(item.getPostId())) {
            Intent intent = new Intent(activity, StoryDetailActivity.class);
            intent.putExtra("story_from_notification_hub", true);
            intent.putExtra("postId", item.getPostId());
            activity.startActivity(intent);
        } else if (Helper.isNotEmpty(item.getWebLinkUrl())) {
            activity.startActivity(new Intent(activity, WebViewActivity.class).putExtra("url", item.getWebLinkUrl()));
        }
    }

    /**
     * Shares the notification's post as the app shares a story: its title, link and image.
     */
    private void share(NotificationHubDao item) {
        // Only post id, title, share URL and the two images are filled in; every other NewsStory
        // field keeps its default.
        NewsStory story = new NewsStory(activity);
        story.postId = item.getPostId();
        story.title = item.getTitle();
        story.shareUrl = item.getShareUrl();
        story.thumbImage = item.getThumbImage();
        // TextUtils.isEmpty is true for null as well as "", so a missing full image falls back to
        // the thumbnail.
        story.fullImage = TextUtils.isEmpty(item.getFullImage()) ? item.getThumbImage() : item.getFullImage();
        Helper.shareStory(story, activity, shareContainer);
    }

    @Override
    public int getItemCount() {
        return notifications.size();
    }

    static class NotificationHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView title;
        final TextView message;
        final TextView time;
        final ImageView share;

        NotificationHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.notificationIV);
            title = itemView.findViewById(R.id.titleTV);
            message = itemView.findViewById(R.id.messageTV);
            time = itemView.findViewById(R.id.timeTV);
            share = itemView.findViewById(R.id.shareIV);
        }
    }

    static class AdHolder extends RecyclerView.ViewHolder {
        final LinearLayout adContainer;

        AdHolder(View itemView) {
            super(itemView);
            adContainer = itemView.findViewById(R.id.adContainer);
        }
    }
}
