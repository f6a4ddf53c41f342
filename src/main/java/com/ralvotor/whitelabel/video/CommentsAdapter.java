/*
 * Feeds a RecyclerView from a list of comment strings, one text row per entry.
 */
package com.ralvotor.whitelabel.video;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.dainikprabhat.R;

import java.util.ArrayList;

/**
 * The comments written under a playing video, one line each. They are kept on the screen only.
 */
public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.CommentHolder> {

    /**
     * Holds the caller's list itself, not a copy: addComment appends to it, so the caller sees new
     * comments too, and changes made to it elsewhere need a notify call for the view to follow.
     */
    private final ArrayList<String> comments;

    public CommentsAdapter(ArrayList<String> comments) {
        this.comments = comments;
    }

    public void addComment(String comment) {
        comments.add(comment);
        // Signals only the new last position, so existing rows are not rebound; after adding to a
        // list of 4, position 4 is reported as inserted.
        notifyItemInserted(comments.size() - 1);
    }

    @NonNull
    @Override
    public CommentHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CommentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CommentHolder holder, int position) {
        holder.comment.setText(comments.get(position));
    }

    @Override
    public int getItemCount() {
        return comments.size();
    }

    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView comment;

        CommentHolder(View itemView) {
            super(itemView);
            comment = itemView.findViewById(R.id.commentTV);
        }
    }
}
