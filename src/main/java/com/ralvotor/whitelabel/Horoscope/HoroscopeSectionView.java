/*
 * Styles a home-feed section row from its SectionConfig and makes a tap open the horoscope screen
 * for a result. The activity passed in both starts that screen and receives its result under the
 * horoscope request code.
 */
package com.ralvotor.whitelabel.Horoscope;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.designConfigs.HeaderConfig;
import com.ralvotor.whitelabel.entity.designConfigs.SectionConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The "horoscope" home section: a card inviting to today's horoscope, in the section's colours; a
 * tap opens the horoscope screen from the bottom, as the horoscope banner does.
 */
public class HoroscopeSectionView {

    private final Activity activity;

    public HoroscopeSectionView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, SectionConfig sectionConfig) {
        TextView title = itemView.findViewById(R.id.sectionName);
        if (sectionConfig != null) {
            // Colours come as strings for Color.parseColor, such as "#FFAA00". An empty background
            // string leaves the row's layout background.
            if (Helper.isNotEmpty(sectionConfig.backgroundColor)) itemView.setBackgroundColor(Color.parseColor(sectionConfig.backgroundColor));
            HeaderConfig headerConfig = sectionConfig.headerConfig;
            // Header styling applies only when the header is switched on; otherwise the title
            // keeps its layout colour and size.
            if (headerConfig != null && headerConfig.status) {
                title.setTextColor(Color.parseColor(headerConfig.headerFontColor));
                // The one-argument setTextSize reads the value in scaled pixels.
                title.setTextSize(headerConfig.headerFontSizeMobile);
            }
        }
        itemView.setOnClickListener(v -> {
            activity.startActivityForResult(new Intent(activity, HoroscopeDetailsActivity.class), NameConstant.REQUEST_CODE_FOR_HOROSCOPE_SIGN_SELCTED);
            // Called right after starting the activity so the slide-up animation replaces the
            // default transition.
            activity.overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.bottom_up);
        });
    }
}
