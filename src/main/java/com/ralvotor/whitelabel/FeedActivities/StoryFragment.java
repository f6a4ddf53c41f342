/*
 * Builds one story page from a shared list and a position, styled by the configured theme and the
 * two preference files, and reports its story to a listener once the page is both visible and
 * resumed. The story comes from the shared list when there is one, otherwise from the arguments
 * after recreation. A story with no body starts a fetch; while fetching is true no report is made,
 * and a successful reply swaps the story into the shared list, redraws and then reports.
 * refreshStory redraws after the reader changes size or mode, and onDestroyView clears rootView so
 * replies that come late draw nothing.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.cast.framework.CastContext;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.entity.designConfigs.StoryDetailTheme;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.DateFormatter;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One page of the story pager: the story's category, title, date, image and body, drawn in the
 * reading font size (prefs "storyPageFontSize") and mode (prefs "storyPageMode") the story screen
 * keeps. A story that came without its body (from a listing) is fetched whole by its id. The page
 * tells its listener about its story when it is the one the reader sees.
 */
public class StoryFragment extends Fragment {

    /**
     * What a story page reports to the screen that holds it.
     */
    public interface StoryFragmentListener {
        /**
         * The story of the page the reader sees, with its body once it is known.
         */
        void onStoryLoaded(NewsStory newsStory);

        void onStoragePermissionRequired();
    }

    /**
     * Bundle keys; only the story and its position survive recreation, while the list and listener
     * do not.
     */
    private static final String ARG_STORY = "story";
    private static final String ARG_POSITION = "position";

    private ArrayList<NewsStory> stories;
    private int position;
    private NewsStory story;
    private StoryFragmentListener listener;

    private View rootView;
    private TextView categoryView;
    private TextView titleView;
    private TextView dateView;
    private ImageView imageView;
    private TextView bodyView;
    private WebView webView;
    private ProgressBar progressBar;
    private boolean fetching;

    /**
     * Used when the system recreates the page; such a page has no list, and gets a listener only
     * through onAttach.
     */
    public StoryFragment() {
    }

    public static StoryFragment newInstance(ArrayList<NewsStory> stories, int position, StoryFragmentListener listener,
                                            Toolbar toolbar, RelativeLayout adLayout, CastContext castContext) {
        StoryFragment fragment = new StoryFragment();
        Bundle args = new Bundle();
        // The story is saved in the arguments as well, so a recreated page that has lost the list
        // can still show it.
        args.putParcelable(ARG_STORY, stories.get(position));
        args.putInt(ARG_POSITION, position);
        fragment.setArguments(args);
        // These fields are lost when the system recreates the fragment; onCreate and onAttach
        // cover that case.
        fragment.stories = stories;
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // After the system recreates the page, the listener is the activity it is attached to.
        if (listener == null && context instanceof StoryFragmentListener) {
            listener = (StoryFragmentListener) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // newInstance sets the arguments, and they are restored on recreation.
        position = getArguments().getInt(ARG_POSITION);
        // The pager's list is shared with the screen, so a story fetched here is the one the
        // screen shares and reads aloud.
        if (stories != null && position < stories.size()) {
            story = stories.get(position);
        } else {
            // Used when there is no list, as after recreation, or when the list no longer reaches
            // this position.
            story = getArguments().getParcelable(ARG_STORY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_story, container, false);
        categoryView = rootView.findViewById(R.id.storyCategoryTV);
        titleView = rootView.findViewById(R.id.storyTitleTV);
        dateView = rootView.findViewById(R.id.storyDateTV);
        imageView = rootView.findViewById(R.id.storyImageIV);
        bodyView = rootView.findViewById(R.id.storyBodyTV);
        webView = rootView.findViewById(R.id.storyWebView);
        progressBar = rootView.findViewById(R.id.storyProgressBar);
        // LinkMovementMethod makes the links in the HTML body tappable.
        bodyView.setMovementMethod(LinkMovementMethod.getInstance());
        showStory();
        // Web pages and stories that already carry a body skip the fetch.
        if (!story.isWebPage && !Helper.isNotEmpty(story.body)) {
            fetchFullStory();
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pager can resume a page that is off screen; only the visible one reports.
        if (getUserVisibleHint()) {
            reportStory();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can come before the page is resumed, in which case onResume reports instead;
        // either way a report happens only when the page is both visible and resumed.
        if (isVisibleToUser && isResumed()) {
            reportStory();
        }
    }

    /**
     * Draws the page again, for a new font size or reading mode.
     */
    public void refreshStory() {
        // With no view, before onCreateView or after onDestroyView, there is nothing to draw; the
        // next onCreateView draws with the current preferences.
        if (rootView != null) {
            showStory();
        }
    }

    private void reportStory() {
        // Nothing is reported while the full story loads; the fetch's reply reports instead, so
        // the listener gets the story with its body when the fetch succeeds.
        if (listener != null && story != null && !fetching) {
            listener.onStoryLoaded(story);
        }
    }

    private void showStory() {
        Context context = rootView.getContext();
        StoryDetailTheme theme = AppConfiguration.getInstance(context).design.storyDetailTheme;
        // fontSize is a step count, 0 by default; the mode defaults to "day mode".
        int fontSize = context.getSharedPreferences("storyPageFontSize", 0).getInt("fontSize", 0);
        SharedPreferences modePrefs = context.getSharedPreferences("storyPageMode", 0);
        boolean nightMode = modePrefs.getString("mode", "day mode").equalsIgnoreCase("night mode");

        // Each font step makes the text 2sp larger or smaller than the theme's size.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.titleFontSizeForMobile + 2 * fontSize);
        // e.g. a theme body size of 16 with fontSize -1 gives 14sp, and with fontSize 2 gives
        // 20sp.
        bodyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, theme.descFontSizeForMobile + 2 * fontSize);
        if (nightMode) {
            rootView.setBackgroundColor(Color.BLACK);
            titleView.setTextColor(Color.WHITE);
            bodyView.setTextColor(Color.WHITE);
            dateView.setTextColor(Color.LTGRAY);
            categoryView.setTextColor(Color.LTGRAY);
        } else {
            rootView.setBackgroundColor(Color.parseColor(theme.backgroundColor));
            titleView.setTextColor(Color.parseColor(theme.titleFontColor));
            bodyView.setTextColor(Color.parseColor(theme.descFontColor));
            dateView.setTextColor(Color.parseColor(theme.dateFontColor));
            categoryView.setTextColor(Color.parseColor(theme.categoryHeaderFontColor));
        }
        // The link color comes from the theme in both day and night mode.
        bodyView.setLinkTextColor(Color.parseColor(theme.linkColor));

        if (story.isWebPage) {
            // A web page story is its page; the text views stay hidden.
            webView.setVisibility(View.VISIBLE);
            webView.setWebViewClient(new WebViewClient());
            webView.getSettings().setJavaScriptEnabled(true);
            // The page loads only when the WebView is not already on that address, so a redraw for
            // font or mode does not reload it.
            if (!story.shareUrl.equals(webView.getUrl())) {
                webView.loadUrl(story.shareUrl);
            }
            titleView.setVisibility(View.GONE);
            bodyView.setVisibility(View.GONE);
            imageView.setVisibility(View.GONE);
            dateView.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
            return;
        }
        // The header shows only when the theme allows it and the story has a category name.
        categoryView.setVisibility(theme.showCategoryHeader && Helper.isNotEmpty(story.categoryName) ? View.VISIBLE : View.GONE);
        categoryView.setText(story.categoryName);
        titleView.setText(story.title);
        dateView.setVisibility(theme.showDate && Helper.isNotEmpty(story.dateString) ? View.VISIBLE : View.GONE);
        // The date is formatted even when hidden; formatDate falls back to the raw string.
        dateView.setText(formatDate(story.dateString, theme.dateFormat));
        // The full image is preferred, then the thumbnail; with neither the image view is hidden.
        String image = Helper.isNotEmpty(story.fullImage) ? story.fullImage : story.thumbImage;
        if (Helper.isNotEmpty(image)) {
            imageView.setVisibility(View.VISIBLE);
            Picasso.with(context).load(image).placeholder(R.drawable.placeholder_default_image).into(imageView);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (Helper.isNotEmpty(story.body)) {
            // The body is HTML; without one, the excerpt is shown as plain text.
            bodyView.setText(Html.fromHtml(story.body, Html.FROM_HTML_MODE_LEGACY));
        } else {
            bodyView.setText(story.excerpt);
        }
    }

    /**
     * The API's dates are epoch seconds; anything else is shown as sent.
     */
    private static String formatDate(String date, String pattern) {
        try {
            // Seconds become milliseconds, e.g. "60" becomes 60000; a null string also throws
            // NumberFormatException and is returned as null.
            return DateFormatter.INSTANCE.formatDate(Long.parseLong(date) * 1000L, pattern);
        } catch (NumberFormatException e) {
            return date;
        }
    }

    /**
     * GET the whole story by its id; the listing gave only its summary.
     */
    private void fetchFullStory() {
        // Set before the request, so reportStory stays silent until a reply arrives.
        fetching = true;
        progressBar.setVisibility(View.VISIBLE);
        Context context = rootView.getContext();
        String url = AppConfiguration.POST_BY_ID_URL + story.postId + "/token/"
                + AppConfiguration.getInstance(context).websiteKey + "/object/full";
        NetworkManager.getInstance(context).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                fetching = false;
                // The view may be gone by the time the reply comes; fetching is cleared first in
                // any case.
                if (rootView == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                if (response.optBoolean("status") && response.optJSONObject("data") != null) {
                    NewsStory fullStory = new NewsStory(response.optJSONObject("data"));
                    // The read mark stays with the story the reader opened.
                    fullStory.isRead = story.isRead;
                    // The page keeps the full story even when the shared list is not updated.
                    story = fullStory;
                    // The list is written only if that slot still holds the same postId, so a list
                    // that has shifted is not overwritten at the wrong index.
                    if (stories != null && position < stories.size()
                            && story.postId.equals(stories.get(position).postId)) {
                        // Writing into the shared list is how the holding screen sees the body.
                        stories.set(position, story);
                    }
                    showStory();
                }
                // Reports now if the page is on screen; otherwise the next visibility change or
                // resume reports it.
                if (getUserVisibleHint() && isResumed()) {
                    reportStory();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                fetching = false;
                if (rootView == null) {
                    return;
                }
                progressBar.setVisibility(View.GONE);
                // The summary stays on the page.
                if (getUserVisibleHint() && isResumed()) {
                    // After a failure the summary story is reported, so the listener still hears
                    // about the visible page.
                    reportStory();
                }
            }
        }, true);
    }

    @Override
    public void onDestroyView() {
        // Cleared so refreshStory and the fetch callbacks skip drawing into a destroyed view.
        rootView = null;
        super.onDestroyView();
    }
}
