/*
 * Binds a list of ShelfIssue objects to grid cells. Each cell shows the issue's publish date,
 * formatted by Helper, above its cover loaded by Picasso. A tap hands the issue's volume id to the
 * viewer library as a pdf. The list is held by reference and can be swapped through setIssues. The
 * title's name and type only feed the cover's content description.
 */
package com.ralvotor.whitelabel.EPaper.shelf.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.viewerlib.ViewerConfig;
import com.ralvotor.whitelabel.EPaper.shelf.models.ShelfIssue;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The grid of one title's issues on the shelf; a tap opens the issue in the reader, in full (the
 * store checks that it is the user's).
 */
public class IssuesGridAdapter extends BaseAdapter {
    private final Context context;
    private ArrayList<ShelfIssue> issues;
    private final String titleType;
    private final String titleId;
    private final String titleName;

    public IssuesGridAdapter(Context context, ArrayList<ShelfIssue> issues, String titleType, String titleId, String titleName) {
        this.context = context;
        this.issues = issues;
        this.titleType = titleType;
        this.titleId = titleId;
        this.titleName = titleName;
    }

    /**
     * This only swaps the reference. The grid redraws with the new list only after the caller
     * calls notifyDataSetChanged.
     */
    public void setIssues(ArrayList<ShelfIssue> issues) {
        this.issues = issues;
    }

    @Override
    public int getCount() {
        return issues.size();
    }

    @Override
    public Object getItem(int position) {
        return issues.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is, so the date, description, cover and click listener
        // below are set again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.clip_or_issue_item, parent, false);
        }
        final ShelfIssue issue = issues.get(position);
        ((TextView) convertView.findViewById(R.id.tv_item_title)).setText(Helper.formatDate(issue.getPublishDate()));
        ImageView cover = convertView.findViewById(R.id.iv_item_image);
        cover.setContentDescription(titleName + " " + titleType);
        // An empty or missing URL skips Picasso entirely, placeholder included.
        if (!TextUtils.isEmpty(issue.getImageUrl())) {
            Picasso.with(context).load(issue.getImageUrl()).placeholder(R.drawable.place_holder_epaper_listing).into(cover);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no viewer exists yet, one is initialised from the application context
                // before the issue is opened.
                if (ViewerConfig.getViewer() == null) {
                    Helper.initViewer(context.getApplicationContext());
                }
                ViewerConfig.getInstance().openViewer(context, "pdf", issue.getVolumeId(), false);
            }
        });
        return convertView;
    }
}
