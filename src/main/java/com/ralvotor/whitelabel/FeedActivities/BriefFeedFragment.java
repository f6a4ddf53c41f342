/*
 * Shows one category's stories as full-page briefs in a vertical ViewPager2, fetched 20 at a time
 * through FeedPresenter. onCreateView takes the category back from the arguments when the field is
 * empty, wires the pager and starts with page 1 only when no stories are held yet. Selecting the
 * last held brief asks for the next page. The stories list and the page, loading and hasMore flags
 * are shared by the page callback, loadPage's listeners and the adapter. The adapter binds from
 * that same list and hands it to the story detail on a tap.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.OtherConfigModel;
import com.ralvotor.whitelabel.mvp.FeedPresenter;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

/**
 * A category as briefs: one story per page (picture, title and summary), swiped upwards. The next
 * page of the feed loads when the last brief is reached; a tap opens the story. The brief design
 * (configModel) and the sibling categories are not needed to show them.
 */
public class BriefFeedFragment extends Fragment {

    /**
     * Page size sent with every request, so each successful answer appends at most this many
     * briefs.
     */
    private static final int RECORD_COUNT = 20;

    /**
     * Set directly by newInstance, or read back from the arguments in onCreateView; it stays null
     * only if neither holds it.
     */
    private Category category;
    private final ArrayList<NewsStory> stories = new ArrayList<>();
    private BriefAdapter adapter;
    private ProgressBar progressBar;
    private TextView errorText;
    /**
     * Number of the last page that answered; it only advances in onSuccess, so a failed request is
     * asked for again under the same number.
     */
    private int page = 1;
    /**
     * True while a request is in flight, so repeated selections of the last brief don't request
     * the same page twice.
     */
    private boolean loading;
    /**
     * Cleared when a page comes back empty, which stops all further paging.
     */
    private boolean hasMore = true;

    /**
     * Only the category is kept; it is stored both in the field and under the "category" key that
     * onCreateView reads.
     */
    public static BriefFeedFragment newInstance(Category category, ArrayList<Category> categories, OtherConfigModel configModel) {
        BriefFeedFragment fragment = new BriefFeedFragment();
        fragment.category = category;
        // Kept in the arguments too, for a fragment the system recreates through the empty constructor.
        fragment.setArguments(new Bundle());
        fragment.getArguments().putParcelable("category", category);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A fragment rebuilt by the system has no field value, so the category comes from the
        // arguments instead.
        if (category == null && getArguments() != null) {
            category = getArguments().getParcelable("category");
        }
        View view = inflater.inflate(R.layout.fragment_brief_feed, container, false);
        progressBar = view.findViewById(R.id.briefProgress);
        errorText = view.findViewById(R.id.briefError);
        ViewPager2 pager = view.findViewById(R.id.briefPager);
        // Vertical, so each brief is swiped upwards to reach the next one.
        pager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        adapter = new BriefAdapter();
        pager.setAdapter(adapter);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Example: with 20 briefs held, selecting position 19 asks for page 2; nothing is
                // asked while a request is pending or after an empty page.
                if (position >= stories.size() - 1 && hasMore && !loading) {
                    loadPage(page + 1);
                }
            }
        });
        // Without a category loadPage would dereference category.categoryId, so the error text is
        // shown instead of loading.
        if (category == null) {
            progressBar.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
        } else if (stories.isEmpty()) {
            loadPage(1);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        return view;
    }

    private void loadPage(final int pageToLoad) {
        loading = true;
        FeedPresenter presenter = FeedPresenter.getInstance(requireContext());
        presenter.loadFeed(category, presenter.getFeedUrl(category.categoryId, pageToLoad, RECORD_COUNT),
                new FeedPresenter.FeedSuccessListener() {
                    @Override
                    public void onSuccess(ArrayList<DataModel> models, int position, boolean replace) {
                        loading = false;
                        // Recorded only on success; on error page keeps its value and the next
                        // end-of-list selection retries page + 1 again.
                        page = pageToLoad;
                        ArrayList<NewsStory> pageStories = models.get(0).getNewStories();
                        // An empty answer marks the end of the feed for onPageSelected.
                        hasMore = pageStories.size() > 0;
                        // Taken before addAll so the insert range is right, e.g. (20, 20) when the
                        // second page of 20 arrives.
                        int start = stories.size();
                        stories.addAll(pageStories);
                        adapter.notifyItemRangeInserted(start, pageStories.size());
                        showState();
                    }
                }, new FeedPresenter.FeedErrorListener() {
                    @Override
                    public void onError() {
                        // Clearing the flag lets the next selection of the last brief retry; page
                        // and hasMore are left as they were.
                        loading = false;
                        showState();
                    }
                }, pageToLoad == 1, 0, null, false, pageToLoad, false);
    }

    private void showState() {
        // Answers can arrive after the view is gone; progressBar and errorText would then belong
        // to the old view.
        if (getView() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // The error shows only when nothing has loaded at all; a failed later page leaves the
        // briefs already shown.
        errorText.setVisibility(stories.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private class BriefAdapter extends RecyclerView.Adapter<BriefAdapter.BriefHolder> {

        @NonNull
        @Override
        public BriefHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BriefHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.brief_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BriefHolder holder, final int position) {
            // Binds from the shared list, so getItemCount and the contents follow each addAll.
            NewsStory story = stories.get(position);
            holder.title.setText(story.title);
            holder.excerpt.setText(story.excerpt);
            // Visibility is set in both branches because holders are recycled and may still carry
            // the previous brief's state.
            if (Helper.isNotEmpty(story.fullImage)) {
                holder.image.setVisibility(View.VISIBLE);
                Glide.with(holder.image).load(story.fullImage).into(holder.image);
            } else {
                holder.image.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hands over the whole list with the tapped position, together with the
                    // category and the current page number.
                    Helper.launchStoryDetail(requireActivity(), stories, position, 2, category, page, "brief");
                }
            });
        }

        @Override
        public int getItemCount() {
            return stories.size();
        }

        /**
         * Looks up the three views once per inflated item, so binding does no view searches.
         */
        class BriefHolder extends RecyclerView.ViewHolder {
            final ImageView image;
            final TextView title;
            final TextView excerpt;

            BriefHolder(View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.briefImage);
                title = itemView.findViewById(R.id.briefTitle);
                excerpt = itemView.findViewById(R.id.briefExcerpt);
            }
        }
    }
}
