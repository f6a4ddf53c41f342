package com.ralvotor.whitelabel.NewPhotoGallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralvotor.whitelabel.FeedActivities.NewsStoryHolder;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;

import java.util.ArrayList;

/**
 * Full-screen photo gallery: one PhotoGalleryFragment per photo story. The story comes in the
 * "post" extra; with multi-gallery the feed hands over all the photo stories of its section
 * through NewsStoryHolder and "pos" says which one was tapped, and a swipe past the last picture
 * goes on to the next story.
 */
public class PhotoGalleryActivity extends BaseActivity {

    private ArrayList<NewsStory> stories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_gallery);

        // Stories from the holder take precedence over the "post" extra.
        if (NewsStoryHolder.hasNewsStories()) {
            stories = NewsStoryHolder.takeNewsStories();
        } else {
            stories = new ArrayList<>();
            // The single-story case has one page, so "pos" is expected to be 0 or absent.
            stories.add((NewsStory) getIntent().getParcelableExtra("post"));
        }

        ViewPager galleryPager = findViewById(R.id.galleryPager);
        galleryPager.setAdapter(new GalleriesAdapter(getSupportFragmentManager()));
        // A negative "pos" becomes 0. ViewPager itself brings a position past the end back to the
        // last page.
        galleryPager.setCurrentItem(Math.max(0, getIntent().getIntExtra("pos", 0)));
    }

    private class GalleriesAdapter extends FragmentStatePagerAdapter {

        GalleriesAdapter(FragmentManager fragmentManager) {
            // With this behavior every page fragment stays resumed, and setUserVisibleHint marks
            // which one is showing.
            super(fragmentManager, BEHAVIOR_SET_USER_VISIBLE_HINT);
        }

        @Override
        public Fragment getItem(int position) {
            return PhotoGalleryFragment.newInstance(stories.get(position), false);
        }

        @Override
        public int getCount() {
            return stories.size();
        }
    }
}
