package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;

import java.util.ArrayList;

/**
 * One tab of a category with sub-categories (CategoryFeedFragment's pager): the listing of one
 * sub-category, or its web page.
 */
public class FeedFragment extends Fragment {

    private Category category;
    private CategoryListingView feedController;

    /**
     * subCategories are the tabs beside this one; the page itself shows only its category.
     */
    public static FeedFragment newInstance(Category category, ArrayList<Category> subCategories) {
        FeedFragment feedFragment = new FeedFragment();
        feedFragment.category = category;
        // Kept in the arguments too, for a fragment the system recreates through the empty constructor.
        feedFragment.setArguments(new Bundle());
        feedFragment.getArguments().putParcelable("category", category);
        return feedFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (category == null && getArguments() != null) {
            category = getArguments().getParcelable("category");
        }
        feedController = new CategoryListingView();
        View rootView;
        String type = category.type;
        if (type != null && (type.equalsIgnoreCase("webpage") || type.equalsIgnoreCase("weblink")
                || type.equalsIgnoreCase("link") || type.equalsIgnoreCase("url"))) {
            rootView = inflater.inflate(R.layout.feedfragmentwebview, container, false);
            feedController.setupWebView(rootView, category, getActivity());
        } else {
            rootView = inflater.inflate(R.layout.feedfragmentview, container, false);
            feedController.bindView(rootView, getActivity(), category, false, true);
        }
        return rootView;
    }

    /**
     * Marks the stories with these ids read.
     */
    void refreshItems(ArrayList<String> readIds) {
        feedController.listingAdapter.setReadIds(readIds);
        feedController.listingAdapter.notifyDataSetChanged();
    }

    /**
     * Takes out the polls the user has voted on since they were placed.
     */
    void filterVotedItems() {
        feedController.adsRefreshed = false;
        feedController.pollsInserted = false;
        feedController.addPolls(getActivity(), feedController.models, true);
        feedController.listingAdapter.notifyDataSetChanged();
    }
}
