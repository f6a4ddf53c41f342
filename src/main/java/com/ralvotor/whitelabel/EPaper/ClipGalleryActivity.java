/*
 * Builds a ViewPager in code that pages through the Serializable clip list from the "cliplist"
 * extra and opens at the "position" extra. Each page is a vertical layout: an image that takes the
 * space left over, with the clip's title as a caption below it. Picasso loads the image with a
 * placeholder, and clips with an empty image URL are left blank. Each page view is its own key
 * object, compared by identity, and it is removed from the container when the pager destroys it.
 */
package com.ralvotor.whitelabel.EPaper;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * A title's clips full size, one a page with its caption, opened on the clip tapped ("position"
 * in "cliplist").
 */
public class ClipGalleryActivity extends Activity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast is unchecked because the extra comes back as Serializable; a missing extra
        // gives null.
        final ArrayList<Clip> clips = (ArrayList<Clip>) getIntent().getSerializableExtra("cliplist");
        ViewPager pager = new ViewPager(this);
        // An id lets the pager's state, such as the current item, be saved and restored with the
        // activity.
        pager.setId(R.id.pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list shows zero pages, so instantiateItem is never called with it.
                return clips == null ? 0 : clips.size();
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                LinearLayout page = new LinearLayout(ClipGalleryActivity.this);
                page.setOrientation(LinearLayout.VERTICAL);
                ImageView image = new ImageView(ClipGalleryActivity.this);
                image.setAdjustViewBounds(true);
                TextView caption = new TextView(ClipGalleryActivity.this);
                caption.setText(clips.get(position).getTitle());
                // Padding is given in pixels, so it looks smaller on denser screens.
                caption.setPadding(16, 16, 16, 16);
                // Height 0 with weight 1 lets the image fill whatever the caption leaves over.
                page.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                page.addView(caption);
                // An empty URL is skipped because Picasso rejects an empty path.
                if (!clips.get(position).getImageUrl().isEmpty())
                    Picasso.with(ClipGalleryActivity.this).load(clips.get(position).getImageUrl())
                            .placeholder(R.drawable.placeholder_default_image).into(image);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }
        });
        // Set before the pager is shown; with no "position" extra the first clip opens. ViewPager
        // clamps an index past the end to the last page.
        pager.setCurrentItem(getIntent().getIntExtra("position", 0));
        setContentView(pager);
    }
}
