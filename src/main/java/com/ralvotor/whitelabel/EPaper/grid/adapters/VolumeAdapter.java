/*
 * Fills a grid of issues from TitleEntity objects, showing each issue's cover and its publish date
 * formatted by Helper.formatDate. getView inflates a cell only when the grid offers none to reuse.
 * On reuse it takes the cached views from the cell's tag instead of searching the layout again.
 */
package com.ralvotor.whitelabel.EPaper.grid.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A grid of issues: cover and publish date. Each cell's views are kept in a VolumeViewHolder, its
 * tag.
 */
public class VolumeAdapter extends ArrayAdapter<TitleEntity> {
    private final Activity activity;
    private final int layoutRes;

    /** No list yet (the title screen's issues not loaded) is an empty grid. */
    public VolumeAdapter(Activity activity, int layoutRes, ArrayList<TitleEntity> volumes) {
        super(activity, layoutRes, volumes != null ? volumes : new ArrayList<>());
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    /**
     * Holds the two views of one cell; it is stored as the cell's tag when the cell is inflated
     * and read back on every reuse.
     */
    public static class VolumeViewHolder {
        public ImageView cover;
        public TextView date;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VolumeViewHolder holder;
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutRes, parent, false);
            holder = new VolumeViewHolder();
            holder.cover = convertView.findViewById(R.id.iv_item_image);
            holder.date = convertView.findViewById(R.id.tv_item_title);
            // Every inflated cell gets its holder here, which is what lets the cast in the reuse
            // branch succeed.
            convertView.setTag(holder);
        } else {
            holder = (VolumeViewHolder) convertView.getTag();
        }
        TitleEntity volume = getItem(position);
        // The publish date falls back to the issue's "date" when its JSON has no "publish_date".
        holder.date.setText(Helper.formatDate(volume.getPublishDate()));
        if (!TextUtils.isEmpty(volume.getImageUrl())) {
            Picasso.with(activity).load(volume.getImageUrl())
                    .placeholder(R.drawable.place_holder_epaper_listing)
                    .error(R.drawable.place_holder_epaper_listing)
                    .into(holder.cover);
        }
        return convertView;
    }
}
