/*
 * Fills a grid from a list of Clip objects, setting each cell's caption and thumbnail. It inflates
 * the given layout only when the grid has no view to recycle.
 */
package com.ralvotor.whitelabel.EPaper.grid.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A grid of clips: the clip's picture and its caption.
 */
public class RecentClipsAdapter extends ArrayAdapter<Clip> {
    private final Activity activity;
    private final int layoutRes;

    public RecentClipsAdapter(Activity activity, int layoutRes, ArrayList<Clip> clips) {
        super(activity, layoutRes, clips);
        this.activity = activity;
        this.layoutRes = layoutRes;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as is; only its text and image are set again below.
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(layoutRes, parent, false);
        }
        Clip clip = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(clip.getTitle());
        ImageView image = convertView.findViewById(R.id.iv_item_image);
        // The thumbnail URL falls back to the clip's full image, so Picasso is skipped only when
        // both are empty; a failed load shows the same placeholder as a pending one.
        if (!TextUtils.isEmpty(clip.getThumbUrl())) {
            Picasso.with(activity).load(clip.getThumbUrl())
                    .placeholder(R.drawable.placeholder_default_image)
                    .error(R.drawable.placeholder_default_image)
                    .into(image);
        }
        return convertView;
    }
}
