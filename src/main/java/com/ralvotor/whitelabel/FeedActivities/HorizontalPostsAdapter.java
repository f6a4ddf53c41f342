/*
 * Binds each story of a horizontal row into a card whose width comes from CardConfig and whose
 * title color comes from its titleFontColor. Besides the posts it shows, the adapter holds
 * readIds, used to mark cards read, and toBePassStories, the wider list handed to the story
 * screen; both are set from outside after construction. activity is a public field the caller
 * assigns, and both Helper calls take it. All lists are kept by reference, so the caller must
 * notify the adapter after changing them.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.CardConfig;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The cards of a HorizontalScrollPostsLayout row: each story's image and title, sized by the card
 * config. A tap opens the story among all the stories of the section's page (toBePassStories).
 */
public class HorizontalPostsAdapter extends RecyclerView.Adapter<HorizontalPostsAdapter.PostHolder> {

    public Activity activity;
    private Context context;
    private ArrayList<NewsStory> posts;
    private CardConfig cardConfig;
    private Category category;
    /**
     * Starts empty, so cards can bind before setAllReadIds is called.
     */
    private ArrayList<String> readIds = new ArrayList<>();
    private ArrayList<NewsStory> toBePassStories;

    public HorizontalPostsAdapter(Context context, ArrayList<NewsStory> posts, CardConfig cardConfig, Category category) {
        this.context = context;
        this.posts = posts;
        this.cardConfig = cardConfig;
        this.category = category;
    }

    @NonNull
    @Override
    public PostHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.horizontal_post_item, parent, false);
        // The cast drops any fraction of the configured width before it becomes the card's pixel
        // width.
        view.getLayoutParams().width = (int) cardConfig.width;
        return new PostHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PostHolder holder, int position) {
        final NewsStory story = posts.get(position);
        holder.title.setText(story.title);
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse.
        holder.title.setTextColor(Color.parseColor(cardConfig.titleFontColor));
        // The thumbnail is preferred, then the medium image, then the placeholder when neither is
        // set.
        String image = Helper.isNotEmpty(story.thumbImage) ? story.thumbImage : story.mediumImage;
        if (Helper.isNotEmpty(image)) {
            Picasso.with(context).load(image).placeholder(R.drawable.placeholder_default_image).into(holder.image);
        } else {
            holder.image.setImageResource(R.drawable.placeholder_default_image);
        }
        Helper.markReadState(holder.image, null, holder.title, null, story, activity, readIds);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index comes from toBePassStories, not posts, so the story screen opens at
                // this story's place among all the page's stories; List.indexOf compares with
                // equals and gives -1 when the story is absent.
                Helper.launchStoryDetail(activity, toBePassStories, toBePassStories.indexOf(story), 2, category, 1, "Home");
            }
        });
    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    /**
     * Keeps the caller's list itself; later changes to it show at the next bind.
     */
    public void setAllReadIds(ArrayList<String> readIds) {
        this.readIds = readIds;
    }

    public void setToBePassStories(ArrayList<NewsStory> toBePassStories) {
        this.toBePassStories = toBePassStories;
    }

    static class PostHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView title;

        PostHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.horizontalPostImage);
            title = itemView.findViewById(R.id.horizontalPostTitle);
        }
    }
}
