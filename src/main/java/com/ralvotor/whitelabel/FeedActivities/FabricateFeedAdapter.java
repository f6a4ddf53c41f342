/*
 * Backs a RecyclerView holding two kinds of row, chosen per position from the model's postType: ad
 * slots and ordinary posts. getItemViewType picks the type, onCreateViewHolder inflates the
 * matching layout and holder, and onBindViewHolder either moves the slot's prebuilt AdView into
 * the row or fills the post's views and wires its taps. The list is kept by reference, so changes
 * the caller makes to it show only after the caller notifies the adapter. Taps go through the held
 * Activity, which starts the video screen or the share chooser.
 */
package com.ralvotor.whitelabel.FeedActivities;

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
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.FabricateAdConfig;
import com.ralvotor.whitelabel.entity.FabricationModel;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Rows of the photo stories list: a post (cover, title, date, share) or, for postType "bannerAds",
 * the ad the activity made for that slot. A tap on a post plays its video; the share icon shares
 * its link.
 */
public class FabricateFeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type ids returned by getItemViewType; onCreateViewHolder compares against them to pick
     * between the ad and the post layout.
     */
    private static final int TYPE_POST = 0;
    private static final int TYPE_AD = 1;

    /**
     * Used as the Picasso context and to start both the video and the share intents.
     */
    private final Activity activity;
    private final ArrayList<FabricationModel> posts;

    public FabricateFeedAdapter(Activity activity, FabricateAdConfig fabricateAdConfig, ProgrammaticAdsConfig.AdConfig topAdConfig, ArrayList<FabricationModel> posts) {
        this.activity = activity;
        this.posts = posts;
    }

    @Override
    public int getItemViewType(int position) {
        // The match ignores case, so "BannerAds" also gets an ad row; a null postType falls to
        // TYPE_POST, because equalsIgnoreCase on the literal returns false for null.
        return "bannerAds".equalsIgnoreCase(posts.get(position).postType) ? TYPE_AD : TYPE_POST;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_AD) {
            // attachToRoot is false because the RecyclerView adds the row to itself.
            return new AdHolder(inflater.inflate(R.layout.banner_ad_item, parent, false));
        }
        return new PostHolder(inflater.inflate(R.layout.fabricate_post_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final FabricationModel post = posts.get(position);
        if (holder instanceof AdHolder) {
            LinearLayout container = ((AdHolder) holder).adContainer;
            // A recycled holder may still show the AdView of a slot it held before, so the
            // container is emptied first.
            container.removeAllViews();
            AdView adView = post.getAdView();
            if (adView != null) {
                // A view can have only one parent; if another row still holds this AdView, it is
                // detached there first, since addView on a view that already has a parent throws
                // IllegalStateException.
                if (adView.getParent() != null) {
                    ((ViewGroup) adView.getParent()).removeView(adView);
                }
                container.addView(adView);
            }
            // Ad rows have no title, date or click handlers to bind.
            return;
        }
        PostHolder postHolder = (PostHolder) holder;
        postHolder.title.setText(post.getTitle());
        postHolder.date.setText(post.getCreatedOn());
        // A null or empty cover address sets the placeholder directly, which also clears any image
        // left in the recycled row.
        if (!TextUtils.isEmpty(post.getCoverImage())) {
            Picasso.with(activity).load(post.getCoverImage()).placeholder(R.drawable.placeholder_default_image).into(postHolder.cover);
        } else {
            postHolder.cover.setImageResource(R.drawable.placeholder_default_image);
        }
        // Listeners are set again on every bind, so a recycled row acts on its current post,
        // captured here as final.
        postHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playVideo(post);
            }
        });
        postHolder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePost(post);
            }
        });
    }

    private void playVideo(FabricationModel post) {
        Intent intent = new Intent(activity, com.ralvotor.whitelabel.video.FabricationVideoPlayActivity.class);
        // The player screen reads the address from the "video_url" extra.
        intent.putExtra("video_url", post.getVideoUrl());
        activity.startActivity(intent);
    }

    private void sharePost(FabricationModel post) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, post.getTitle());
        // The shared text is two lines: the title, a newline, then the post's share address.
        intent.putExtra(Intent.EXTRA_TEXT, post.getTitle() + "\n" + post.getShareUrl());
        // The chooser asks the user for the target app each time, titled with the share string.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView date;
        final ImageView share;

        PostHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.coverIV);
            title = itemView.findViewById(R.id.titleTV);
            date = itemView.findViewById(R.id.dateTV);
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
