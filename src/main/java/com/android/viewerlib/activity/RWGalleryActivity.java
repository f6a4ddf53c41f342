/*
 * Shows a list of image addresses from the launching intent in a pager, one image per page, fitted
 * to the screen. Pages are built as plain image views when the pager asks for them and removed
 * when it drops them.
 */
package com.android.viewerlib.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.viewerlib.pager.PageImageLoader;

import java.util.ArrayList;

/**
 * Images ("images_list", their addresses) full size, one a page.
 */
public class RWGalleryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> images = getIntent().getStringArrayListExtra("images_list");
        ViewPager pager = new ViewPager(this);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing list counts as empty, so instantiateItem is never asked for a
                // position.
                return images == null ? 0 : images.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView image = new ImageView(RWGalleryActivity.this);
                image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                PageImageLoader.load(RWGalleryActivity.this, images.get(position), 0, image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // Removes the view so the pager can rebuild it later through instantiateItem.
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the view itself as the page key, so identity is the
                // whole check.
                return view == object;
            }
        });
        setContentView(pager);
    }
}
