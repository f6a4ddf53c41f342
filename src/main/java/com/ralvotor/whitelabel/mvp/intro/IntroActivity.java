/*
 * Reads the tour's image URLs and button colour from the app configuration. It shows one
 * Glide-loaded ImageView per URL in a ViewPager. imageUrls is the one piece of state shared by the
 * adapter, the page listener and the button. Its size decides the page count, the button label and
 * whether a tap moves on or finishes.
 */
package com.ralvotor.whitelabel.mvp.intro;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.TourConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * The first-run tour: the config's tour pictures, one per page. The button moves on and, on the
 * last page, ends the tour for good and opens the home screen.
 */
public class IntroActivity extends BaseActivity {

    /**
     * The list starts empty, so a missing tour config gives zero pages rather than a null list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TourConfig tourConfig = AppConfiguration.getInstance(this).platFormConfig.tourConfig;
        if (tourConfig != null) {
            imageUrls = tourConfig.getImageUrls();
        }
        final ViewPager pager = findViewById(R.id.introPager);
        final Button nextButton = findViewById(R.id.introNextButton);
        // The colour parse sits in a try, so a null tourConfig or an unparsable colour string both
        // fall back to black.
        try {
            nextButton.setBackgroundColor(Color.parseColor(tourConfig.getSbc()));
        } catch (Exception e) {
            nextButton.setBackgroundColor(Color.BLACK);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // Pages are the ImageViews themselves, so the key returned by instantiateItem is
                // the view.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView page = new ImageView(IntroActivity.this);
                page.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(IntroActivity.this).load(imageUrls.get(position)).into(page);
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With 3 images, positions 0 and 1 read "Next" and position 2 reads "Get started".
                nextButton.setText(position >= imageUrls.size() - 1 ? "Get started" : "Next");
            }
        });
        // The page listener fires only on a page change, so the first label is set here. With one
        // image, or none, the button starts on "Get started".
        nextButton.setText(imageUrls.size() > 1 ? "Next" : "Get started");
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With zero images, size() - 1 is -1, so the first tap finishes the tour.
                if (pager.getCurrentItem() < imageUrls.size() - 1) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                } else {
                    finishTour();
                }
            }
        });
    }

    private void finishTour() {
        // The class's full name is passed as the first argument, so renaming or moving the class
        // changes where this flag is saved.
        Helper.saveBooleanPreference(this, IntroActivity.class.getName(), "first_time_brief", false);
        Helper.startHomeActivity(this);
    }
}
