/*
 * Pages the shelf through one ShelfTitlesFragment per tab. Each fragment is built from the title
 * type at the same index of TitleEntity.getTitleTypes(), and the tab labels come from the titles
 * array. Only the current fragment is resumed.
 */
package com.ralvotor.whitelabel.EPaper.shelf.adapters;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.shelf.ShelfTitlesFragment;

/**
 * The shelf's tabs, one per title type, each listing the shelf's titles of that type.
 */
public class ShelfTabsAdapter extends FragmentPagerAdapter {
    private final CharSequence[] titles;
    private final int count;

    public ShelfTabsAdapter(Context context, FragmentManager fragmentManager, CharSequence[] titles, int count) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
        this.count = count;
    }

    @Override
    public Fragment getItem(int position) {
        // The count passed to the constructor must not exceed the number of title types, or this
        // index runs past the list.
        return ShelfTitlesFragment.newInstance(TitleEntity.getTitleTypes().get(position));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
