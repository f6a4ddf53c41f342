/*
 * Pager adapter that builds one full-size ImageView for each page in the list it is given. Each
 * view is filled through PageImageLoader.load and added to the pager's container. A tap on a page
 * sends TOGGLE_BARS to the app's own receivers. The view itself is the pager's key object, so
 * destroyItem removes it and isViewFromObject compares by identity.
 */
package com.android.viewerlib.pager;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.android.viewerlib.broadcast.BroadcastActions;
import com.android.viewerlib.pages.PageData;

import java.util.List;

/**
 * One page image per pager item. A tap on a page shows or hides the reader's bars.
 */
public class PageAdapter extends PagerAdapter {
    private final Activity activity;
    private final List<PageData.Page> pages;

    /**
     * Keeps the list reference rather than a copy, so getCount follows the list as it stands
     * whenever the pager asks.
     */
    public PageAdapter(Activity activity, List<PageData.Page> pages) {
        this.activity = activity;
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh view is made for every position and never reused, so no old image or listener
        // carries over from another page.
        ImageView page = new ImageView(activity);
        page.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The description uses the page's own number, not the pager position; both come from the
        // same Page entry.
        page.setContentDescription("Page " + pages.get(position).pageNo);
        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toggle = new Intent(BroadcastActions.TOGGLE_BARS);
                // Setting the package limits the broadcast to receivers inside this app.
                toggle.setPackage(activity.getPackageName());
                activity.sendBroadcast(toggle);
            }
        });
        // load tags the view with the URL first, so a result fetched later lands only while the
        // view still wants that image.
        PageImageLoader.load(activity, pages.get(position).imageUrl, pages.get(position).pageNo, page);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity holds because instantiateItem returns the view it added to the container.
        return view == object;
    }
}
