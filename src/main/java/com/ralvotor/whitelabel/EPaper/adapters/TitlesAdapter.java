/*
 * Binds a caller-owned list of TitleEntity rows into recent_item cells. onCreateViewHolder
 * inflates a cell, and TitleHolder caches its cover and name views. onBindViewHolder fills those
 * views for one position and wires the tap. The list is kept by reference, so the caller changes
 * it and notifies the adapter itself.
 */
package com.ralvotor.whitelabel.EPaper.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The titles a digicase holds, each with its cover; a tap opens the title.
 */
public class TitlesAdapter extends RecyclerView.Adapter<TitlesAdapter.TitleHolder> {
    private final Context context;
    private final ArrayList<TitleEntity> titles;

    /**
     * The context is used to inflate cells and as Picasso's context, and, when it is an Activity,
     * as the screen Helper.openTitle starts from.
     */
    public TitlesAdapter(Context context, ArrayList<TitleEntity> titles) {
        this.context = context;
        this.titles = titles;
    }

    @NonNull
    @Override
    public TitleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TitleHolder(LayoutInflater.from(context).inflate(R.layout.recent_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TitleHolder holder, int position) {
        final TitleEntity title = titles.get(position);
        holder.name.setText(title.getTitle());
        // An empty or missing image URL skips Picasso, so it is only asked to load real URLs.
        if (!TextUtils.isEmpty(title.getImageUrl())) {
            Picasso.with(context).load(title.getImageUrl()).placeholder(R.drawable.place_holder_epaper_listing).into(holder.cover);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A context that is not an Activity, such as an application context, makes the tap
                // do nothing.
                if (context instanceof Activity) {
                    Helper.openTitle(title, (Activity) context);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return titles.size();
    }

    static class TitleHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView name;

        TitleHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv_item_image);
            name = itemView.findViewById(R.id.tv_item_title);
        }
    }
}
