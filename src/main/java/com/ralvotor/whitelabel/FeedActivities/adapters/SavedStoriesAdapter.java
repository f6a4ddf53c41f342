/*
 * Binds each NewsStory of the given list into an item_saved_story row. Clicks are reported as an
 * adapter position, not a story, so the caller looks the story up in its own list; that list is
 * held by reference, so the caller must notify the adapter after changing it.
 */
package com.ralvotor.whitelabel.FeedActivities.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Rows of a saved story list (bookmarks, recently read): image, category and title. A tap is
 * reported with the row's position.
 */
public class SavedStoriesAdapter extends RecyclerView.Adapter<SavedStoriesAdapter.StoryViewHolder> {

    public interface StoryClickListener {
        void onStoryClicked(int position);
    }

    /**
     * Positions passed to the listener index into this same list.
     */
    private final List<NewsStory> stories;
    private final StoryClickListener listener;

    public SavedStoriesAdapter(List<NewsStory> stories, StoryClickListener listener) {
        this.stories = stories;
        this.listener = listener;
    }

    @NonNull
    @Override
    public StoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StoryViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_saved_story, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final StoryViewHolder holder, int position) {
        NewsStory story = stories.get(position);
        holder.title.setText(story.title);
        holder.category.setText(story.categoryName);
        // The thumbnail is preferred and the full image is the fallback.
        String image = Helper.isNotEmpty(story.thumbImage) ? story.thumbImage : story.fullImage;
        if (Helper.isNotEmpty(image)) {
            Picasso.with(holder.itemView.getContext()).load(image).placeholder(R.drawable.placeholder_default_image).into(holder.image);
        } else {
            // Setting the placeholder here clears the image a recycled row kept from its previous
            // story; without it, a stale picture would show.
            holder.image.setImageResource(R.drawable.placeholder_default_image);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays right after inserts or removals. It can be RecyclerView.NO_POSITION (-1)
                // while the row is being removed, and it is passed on unchanged. The listener is
                // called without a null check, so the constructor must get a non-null one.
                listener.onStoryClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return stories.size();
    }

    static class StoryViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView category;
        final TextView title;

        StoryViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.savedStoryIV);
            category = itemView.findViewById(R.id.savedStoryCategoryTV);
            title = itemView.findViewById(R.id.savedStoryTitleTV);
        }
    }
}
