/*
 * Builds the shelf screen's tab strip, with one tab per title type backed by a ShelfTabsAdapter in
 * a ViewPager. The inflated view is cached in rootView, so the layout, colours and page listener
 * are set up once per fragment instance. setupTabs can run again whenever the view is created
 * while the fragment is visible. Tab colours come from the submenu section of the app's design
 * configuration.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.shelf.adapters.ShelfTabsAdapter;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.SubMenuConfig;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.logging.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class ShelfTabsFragment extends Fragment {
    private Context appContext;
    private View rootView;
    private TabLayout tabLayout;
    ViewPager viewPager;
    ShelfTabsAdapter tabsAdapter;

    public ShelfTabsFragment() {

    }

    public static Fragment newInstance(Context context) {
        ShelfTabsFragment f = new ShelfTabsFragment();
        // Kept only until onCreateView, which replaces it with the hosting activity.
        f.appContext = context;
        return f;

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reusing rootView across view recreations avoids inflating and wiring the pager a second
        // time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_shelf, container, false);
            appContext = getActivity();
            tabLayout = rootView.findViewById(R.id.tabs);
            applyTabColors();
            viewPager = rootView.findViewById(R.id.pager);
            setupTabs();
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    tabsAdapter.getItem(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // When the fragment is visible this rebuilds the adapter, so on a first visible creation
        // setupTabs runs twice in a row.
        if (getUserVisibleHint()) {
            setupTabs();
        }
        DebugLog.debug("LOG_TAG", "ShelfFragment");


        return rootView;
    }

    private void setupTabs() {
        List<String> temp = new ArrayList<String>();
        for (int i = 0; i < TitleEntity.getTitleTypes().size(); i++) {
            // Each tab label is the title type with s appended, in the order getTitleTypes returns
            // them; a type X becomes the tab label Xs.
            temp.add(i, TitleEntity.getTitleTypes().get(i) + "s");
        }

        // Being offline only triggers a toast; the tabs are still built.
        if (!Helper.isNetworkAvailable(appContext)) {
            Toast.makeText(appContext, "No Internet Connection", Toast.LENGTH_LONG).show();
        }

        CharSequence[] titles = null;
        titles = temp.toArray(new CharSequence[temp.size()]);
        tabsAdapter = new ShelfTabsAdapter(appContext, getChildFragmentManager(), titles, titles.length);


        // Clears the pager's child views before the new adapter is attached, so a rebuild starts
        // from an empty pager.
        viewPager.removeAllViews();
        viewPager.setAdapter(tabsAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void applyTabColors() {
        AppConfiguration appConfiguration = AppConfiguration.getInstance(appContext);
        SubMenuConfig submenuConfig = appConfiguration.design.menuConfig.subMenuConfig;

        // Color.parseColor throws IllegalArgumentException for a value it cannot parse, so each
        // colour field read from SubMenuConfig must hold a valid colour string.
        tabLayout.setBackgroundColor(Color.parseColor(submenuConfig.colorForSubMenu));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(submenuConfig.colorForHorizontalDrawerSelector));

        // The first argument is the normal tab text colour and the second is the selected one.
        tabLayout.setTabTextColors(Color.parseColor(submenuConfig.colorForSubMenuText),
                Color.parseColor(submenuConfig.highlightedSubMenuTextColor));


    }
}
