/*
 * Shows every issue of one shelf title in a grid and loads more as the user scrolls. onCreate
 * reads the title from the intent extras and asks a ShelfIssuesLoader for the first page; the
 * loader answers through showIssues or showLoadError. Issues accumulate in one list shared with
 * the grid adapter. The loadingMore flag lets onScroll keep a single page request in flight.
 * hasLoaded separates a failed first page, which shows the full error layout, from a failed later
 * page, which only hides the load-more footer.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.EPaper.shelf.adapters.IssuesGridAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.models.ShelfIssue;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

public class ShelfTitleIssuesActivity extends BaseActivity implements AbsListView.OnScrollListener {
    public String titleId;
    private Context context;
    private ProgressBar progressBar;
    private CoordinatorLayout coordinatorLayout;
    private RelativeLayout noInternetLayout;
    private GridView gridView;
    private IssuesGridAdapter issuesAdapter;
    /**
     * Set by the first successful page and never cleared.
     */
    private boolean hasLoaded = false;
    /**
     * Set when onScroll requests a page and cleared by both loader callbacks.
     */
    private boolean loadingMore = false;
    /**
     * Grows with each page and is the list handed to the adapter.
     */
    private ArrayList<ShelfIssue> issues = new ArrayList<ShelfIssue>();
    private TextView errorText;
    private String titleName;
    private ShelfIssuesLoader loader;
    private LinearLayout loadMoreLayout;
    private String titleType;
    private boolean isArchived;


    private ShelfTitleIssuesActivity activity;


    private void initViews() {
        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        progressBar = findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        errorText = findViewById(R.id.errorTV);
        noInternetLayout = findViewById(R.id.no_internet_goto_saved_article);
        noInternetLayout.setVisibility(View.GONE);
        loadMoreLayout = findViewById(R.id.ll_load_more);
        loadMoreLayout.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);
        gridView = findViewById(R.id.gvIssues);
        gridView.setOnScrollListener(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("All Issues");
    }

    private void setupColumns() {
        DisplayMetrics displayMetrics=Helper.getDisplayMetrics(context);
        int screenWidth = displayMetrics.widthPixels;
        int columns;
        // Tablets always get three columns; phones get a count that Helper derives from the screen
        // width in pixels.
        if(getResources().getBoolean(R.bool.isTablet)){
            columns=3;
        } else {
            columns = Helper.getGridColumnCount(screenWidth);
        }
        gridView.setNumColumns(columns);
        gridView.invalidate();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.grid_view);
        this.context = this;
        this.activity = this;
        Bundle extras = getIntent().getExtras();
        titleId = extras.getString("title_id");
        titleName = extras.getString("title_name");
        // is_archived defaults to false when the extra is absent, which makes the loader request
        // status 1.
        isArchived = extras.getBoolean("is_archived");
        titleType = extras.getString("title_type");
        // title_id is required; without it the activity closes before any view or request is set
        // up.
        if (titleId == null) {
            finish();
            return;
        }
        try {
            AnalyticsTracker.getInstance(context).trackScreen("ShelfTitleIssuesActivity", context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        String label = "Shelf : " + titleId + " : " + titleName;
        if (isArchived) {
            label = "ArchiveSubscription : " + titleId + " : " + titleName;
        }

        initViews();
        // The loader keeps the page counter, so this one instance serves the first page, later
        // pages and retries.
        loader = new ShelfIssuesLoader(activity);
        loader.loadIssues(titleId, isArchived);


    }

    private void showNoInternetSnackbar() {
        View.OnClickListener retryListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                progressBar.setVisibility(View.VISIBLE);
                // Retries with the loader's current page; after a network failure the loader has
                // already stepped that page back.
                loader.loadIssues(titleId, isArchived);

            }
        };
        Snackbar snackbar = Snackbar
                .make(coordinatorLayout, "No Internet Connection", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", retryListener);
        snackbar.setActionTextColor(getResources().getColor(R.color.colorPrimary));

        snackbar.show();
    }

    /**
     * Called by the loader on an error response, a network failure or an empty page.
     */
    public void showLoadError() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        loadingMore = false;
        loadMoreLayout.setVisibility(View.GONE);
        // Only a failure before any page has arrived replaces the grid with the error layout, and
        // the snackbar is added only when the device is offline.
        if (!hasLoaded) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            noInternetLayout.setVisibility(View.VISIBLE);
            errorText.setText("Unable to load");
            if (!Helper.isNetworkAvailable(context)) {
                showNoInternetSnackbar();
            }

        }

    }

    public void showIssues(ArrayList<ShelfIssue> issues) {

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        if (!hasLoaded) {
            hasLoaded = true;
        }
        // Appends rather than replaces, so pages stack up in load order.
        this.issues.addAll(issues);
        loadingMore = false;
        // Recomputes the column count each time a page arrives.
        setupColumns();

        // The adapter is created once with this.issues; later pages pass the same list back and
        // notify the grid.
        if (issuesAdapter == null) {
            issuesAdapter = new IssuesGridAdapter(context, this.issues,titleType,titleId,titleName);
            gridView.setAdapter(issuesAdapter);
        } else {
            issuesAdapter.setIssues(this.issues);
            issuesAdapter.notifyDataSetChanged();
        }

    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    public void onPause() {
        super.onPause();
    }

    public void onResume() {
        super.onResume();
    }

    public void onStop() {
        super.onStop();

    }

    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // No paging happens before the first page has arrived.
        if (issues != null && issues.size() > 0) {
            // Loads when fewer than 10 items remain from the first visible one to the end. For
            // example, with 40 items and item 31 first visible, 40 - 31 = 9 triggers the next
            // page, while item 30 first visible gives 10 and waits.
            if (!loadingMore && (totalItemCount - firstVisibleItem) < 10 && loader.hasMoreIssues()) {

                // Set before the request so the many onScroll calls during a fling do not start
                // duplicate loads.
                loadingMore = true;
                loadMoreLayout.setVisibility(View.VISIBLE);
                loader.loadIssues(titleId, isArchived);
            }
        }
    }
}
