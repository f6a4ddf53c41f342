package com.ralvotor.whitelabel.mvp;

import android.content.Context;

import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.DataModel;
import com.ralvotor.whitelabel.entity.NewsSourceDataParser;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads the stories of category feeds, one page at a time, for the listings, the home sections
 * and the story pager.
 */
public class FeedPresenter {

    /**
     * Stories asked for per page.
     */
    private static final int RECORD_COUNT = 20;

    /**
     * One presenter for the whole app, created on first use.
     */
    private static FeedPresenter instance;

    private Context context;

    /**
     * A page of one feed came in: the models hold one section with the page's stories, position is
     * the index of that feed in the caller's list, and replace tells that the page is the first
     * one, which takes the place of the stories shown so far.
     */
    public interface FeedSuccessListener {
        void onSuccess(ArrayList<DataModel> models, int position, boolean replace);
    }

    /**
     * The page could not be had: no network, a server error or a refusal.
     */
    public interface FeedErrorListener {
        void onError();
    }

    /**
     * Shown while a pull-to-refresh waits for its answer.
     */
    public interface FeedCallback {
        void setLoadingVisible(boolean value);
    }

    private FeedPresenter(Context context) {
        // The application context is kept so the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so two first callers cannot create two instances. Contexts passed in later
     * calls are ignored.
     */
    public static synchronized FeedPresenter getInstance(Context context) {
        if (instance == null) {
            instance = new FeedPresenter(context);
        }
        return instance;
    }

    /**
     * The feed URL of a category, without the news sources the user has hidden when the
     * publisher has news sources. Requests are tagged with their URL.
     */
    public String getFeedUrl(String categoryId, int page, int count) {
        // For example, category 12, page 2 and count 20 give POST_BY_CATEGORY + key +
        // "/cid/12/page/2/record/20/object/" + the request object.
        String url = AppConfiguration.POST_BY_CATEGORY + AppConfiguration.getInstance(context).websiteKey
                + "/cid/" + categoryId + "/page/" + page + "/record/" + count + "/object/" + Helper.getRequestObject(context);
        // featuresConfig may be null; then no sources are added.
        if (AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null
                && AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isNewsSource()) {
            String sources = new NewsSourceDataParser(context).getHyphenSeparatedValue();
            if (Helper.isNotEmpty(sources)) {
                // Added only when non-empty, so the URL never ends in a bare "/sources/".
                url = url + "/sources/" + sources;
            }
        }
        return url;
    }

    /**
     * Loads a page of every feed in categories, each answered on its own. On the home page only
     * the sections that list a category's stories have a feed. The first page of a listing may be
     * answered from the HTTP cache; later pages and refreshes always come from the network.
     */
    public void loadFeed(boolean initialLoad, int page, ArrayList<Category> categories, FeedSuccessListener successListener,
                         FeedErrorListener errorListener, FeedCallback feedCallback, boolean home, boolean refresh) {
        // i is the index in categories. It is passed back as position even when earlier entries
        // were skipped.
        for (int i = 0; i < categories.size(); i++) {
            Category category = categories.get(i);
            // On the home page, a category with a design type other than category_detail has no
            // feed. A category with no design type still loads.
            if (home && Helper.isNotEmpty(category.designType) && !category.designType.equalsIgnoreCase("category_detail")) {
                continue;
            }
            // initialLoad decides whether the HTTP cache may answer. page is passed on so the
            // listener learns whether the page replaces the stories shown so far.
            loadFeed(category, getFeedUrl(category.categoryId, page, RECORD_COUNT), successListener, errorListener,
                    initialLoad, i, feedCallback, refresh, page, home);
        }
    }

    /**
     * Loads one page of a category's feed from url. A refresh outside the home page shows the
     * callback's loading view until the answer is in.
     */
    public void loadFeed(final Category category, String url, final FeedSuccessListener successListener,
                         final FeedErrorListener errorListener, boolean shouldCache, final int position,
                         final FeedCallback feedCallback, boolean refresh, final int page, boolean home) {
        // The loading view is hidden again on both the success path and the error path.
        final boolean showLoading = refresh && !home && feedCallback != null;
        if (showLoading) {
            feedCallback.setLoadingVisible(true);
        }
        NetworkManager.getInstance(context).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (showLoading) {
                    feedCallback.setLoadingVisible(false);
                }
                JSONArray data = response.optJSONArray("data");
                // A false status or missing data counts as an error, and only the error listener
                // is called.
                if (!response.optBoolean("status") || data == null) {
                    errorListener.onError();
                    return;
                }
                ArrayList<NewsStory> stories = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    stories.add(new NewsStory(data.optJSONObject(i)));
                }
                ArrayList<DataModel> models = new ArrayList<>();
                // The model carries this one category with the category's design type. models
                // always holds one entry.
                models.add(new DataModel(category, stories, category.designType, null));
                // replace is true only for page 1.
                successListener.onSuccess(models, position, page == 1);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (showLoading) {
                    feedCallback.setLoadingVisible(false);
                }
                errorListener.onError();
            }
        }, shouldCache);
    }
}
