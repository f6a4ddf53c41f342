/*
 * Shows a paged list of notifications fetched from a remote endpoint, with banner ad rows mixed
 * in, and a prompt row that leads the user to turn on push or system notifications. onCreateView
 * builds the view once, wires it up in initViews, clears locally cached notifications and requests
 * page 1. Swipe-to-refresh restarts at page 1, and scrolling to the last row asks for the next
 * page. Each successful reply appends parsed items to notificationList, and insertBannerAds then
 * splices ad rows into that same list using running position counters. Lifecycle callbacks pause,
 * resume and destroy every AdView held by list items.
 */
package com.ralvotor.whitelabel.FeedActivities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ads.BannerAdBuilder;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.FeedActivities.adapters.NotificationHubAdapter;
import com.ralvotor.whitelabel.commonActivites.NotificationControlActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.BannerAdConfig;
import com.ralvotor.whitelabel.entity.NotificationHubDao;
import com.ralvotor.whitelabel.entity.designConfigs.FeedsAdsConfig;
import com.ralvotor.whitelabel.other.fcm.fcmNotification.MyFirebaseMessagingService;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;

import app.logging.DebugLog;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationHubFragment extends Fragment {

    /**
     * Backing list handed to the adapter; it is changed in place and never reassigned, so every
     * change needs a notify call on adapter for the rows to update. It holds both notification
     * items and banner placeholder items.
     */
    ArrayList<NotificationHubDao> notificationList = new ArrayList<>();

    private RecyclerView recyclerView;
    private NotificationHubAdapter adapter;

    private ProgressBar progressBar;
    private RelativeLayout noDataLayout;
    private View noInternetLayout;
    private RelativeLayout topLayout;
    private LinearLayout inflatedLayout;
    /**
     * Banner placement state kept across pages: bannerPage scales the gap, lastBannerPosition is
     * where the previous banner went, and nextBannerStart is the list size at which the last pass
     * stopped. All three return to their start values only when a refresh reply arrives.
     */
    int bannerPage = 1;
    int lastBannerPosition = 0;
    int nextBannerStart = 0;

    private TextView noInternetText;
    private LinearLayoutManager layoutManager;
    private LinearLayout loadMoreLayout;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Set by fetchNotifications; its callbacks read the final parameter instead, so this field
     * only records the mode of the last request.
     */
    private boolean isRefreshing;

    /**
     * Both flags are read in onResume and used by the topLayout click handler: isPushEnabled is
     * the app's own preference, systemNotificationsEnabled the platform setting.
     */
    private boolean isPushEnabled;
    private boolean systemNotificationsEnabled;
    private SharedPreferences prefs;

    private View rootView;
    private Context context;

    /**
     * Drops notifications stored on the device, both the saved "notifications_list" preference
     * entry and the static list on MyFirebaseMessagingService, so the hub shows only what the
     * server returns. It needs context from initViews; with context still null the exception is
     * caught and nothing is cleared.
     */
    private void clearCachedNotifications() {

        try {

            SharedPreferences smsSharedPref = context.getSharedPreferences("notification_enable_database", 0);

            if (smsSharedPref.contains("notifications_list")) {
                SharedPreferences.Editor edit = smsSharedPref.edit();
                edit.remove("notifications_list");
                edit.apply();
            }

            if (MyFirebaseMessagingService.notificationsList != null) {
                MyFirebaseMessagingService.notificationsList.clear();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {

        // context is the host activity; it is later cast to Activity for the adapter and ad views,
        // and the other methods rely on it being set here first.
        context = getActivity();
        prefs = context.getSharedPreferences("notification_enable_database", 0);

        topLayout = rootView.findViewById(R.id.topRL);
        inflatedLayout = rootView.findViewById(R.id.inflatedLL);
        noInternetLayout = rootView.findViewById(R.id.ll_no_internet);
        noInternetText = rootView.findViewById(R.id.ll_no_internetTV);
        noDataLayout = rootView.findViewById(R.id.RL_no_data);
        progressBar = rootView.findViewById(R.id.progress_bar);
        recyclerView = rootView.findViewById(R.id.rv_notification_hub);
        Button notificationSettingsButton = rootView.findViewById(R.id.notificationSettingsButton);
        notificationSettingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                context.startActivity(new Intent(context, NotificationControlActivity.class));

            }
        });

        recyclerView.setHasFixedSize(true);
        layoutManager = new LinearLayoutManager(context);


        loadMoreLayout = rootView.findViewById(R.id.ll_load_more);

        recyclerView.setLayoutManager(layoutManager);
        adapter = new NotificationHubAdapter(notificationList, (Activity) context,inflatedLayout);
        recyclerView.setAdapter(adapter);

        Helper.initialize(context);

        swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // A refresh empties the list and the adapter before asking for page 1, so the
                // reply replaces rows instead of appending, and passing true makes the reply reset
                // the banner counters. Without network the spinner is stopped here, since no
                // callback will run to stop it.
                if (Helper.isNetworkAvailable(context)) {
                    clearCachedNotifications();
                    progressBar.setVisibility(View.VISIBLE);
                    notificationList.clear();
                    adapter.notifyDataSetChanged();

                    currentPage = 1;
                    isRefreshing = true;
                    fetchNotifications(isRefreshing);

                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Both off: switch the app preference on and open system settings. Only the app flag off:
        // switching it on is enough, so the prompt row hides at once. Only the system setting off:
        // the app cannot change it, so just the settings screen opens. The cached flags are not
        // updated here; onResume reads both again when the user returns.
        topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //This will ask user to enable notifications
                if (!isPushEnabled && !systemNotificationsEnabled) {
                    prefs.edit().putBoolean("IsPushNotificationEnabled", true).apply();

                    openAppNotificationSettings();

                } else if (!isPushEnabled) {
                    prefs.edit().putBoolean("IsPushNotificationEnabled", true).apply();

                    topLayout.setVisibility(View.GONE);

                } else if (!systemNotificationsEnabled) {

                    openAppNotificationSettings();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load. temp is one past the last visible
                // position, so temp equal to totalItemCount means the last row is on screen, e.g.
                // first visible 15 with 5 children shown against 20 items.
                if (dy > 0) {
                    super.onScrolled(recyclerView, dx, dy);
                    visibleItemCount = recyclerView.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    int temp = firstVisiblePosition + visibleItemCount;

                    if (isLoading) {
                        //Do Nothing
                    } else if (temp == totalItemCount) {

                        // A visible load-more row means a request is already running, and
                        // lastScrollTrigger equal to temp means this end position has already
                        // fired, so further small scrolls at the same end send no duplicate
                        // request.
                        if ((loadMoreLayout.getVisibility() == View.VISIBLE) || (lastScrollTrigger == temp)) {
                            //Do Nothing
                        } else {
                            lastScrollTrigger = temp;
                            if (Helper.isNetworkAvailable(context)) {
                                // The page number is increased before the request is sent. A
                                // failed request rolls it back, so the next attempt asks for
                                // the same page again.
                                currentPage += 1;
                                loadMoreLayout.setVisibility(View.VISIBLE);
                                fetchNotifications(false);

                            } else {
                                Toast.makeText(context, AppConfiguration.getInstance(context).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                }

                if (dy < 0) {
                    // Scrolling up clears the guard, so reaching the same end again can fire once
                    // more, for example after a failed page.
                    lastScrollTrigger = 0;
                }
            }
        });

    }

    /**
     * Splices banner placeholder rows into notificationList after each page. Each new banner goes
     * bannerAdsAndroidCount times bannerPage positions after the previous one, so the gaps widen
     * down the list. The loop index only bounds how many tries are made; placement comes from the
     * counters.
     */
    private void insertBannerAds() {
        BannerAdConfig bannerAdConfig = null;
        FeedsAdsConfig feedsAdsConfig = null;
        try {
            feedsAdsConfig =AppConfiguration.getInstance().platFormConfig.feedsAdsConfig;
            bannerAdConfig = feedsAdsConfig.bannerAdConfig;
        }catch (Exception e){
            try {
                e.printStackTrace();
            }catch (Exception j){
                j.printStackTrace();
                AnalyticsTracker.getInstance(context).logAdEvent("banner", NotificationHubFragment.class.getName(), "listing_notification", "config_in_catch_block");
            }
        }

        // This line uses the feedsAdsConfig looked up above. A missing platform config leaves it
        // null, so the banners are skipped.
        if (context != null && feedsAdsConfig != null && feedsAdsConfig.status) {

            if (feedsAdsConfig != null && feedsAdsConfig.bannerAdsEnabled) {
                if (bannerAdConfig != null) {
                    for (int i = nextBannerStart; i < notificationList.size(); i++) {
                        // Worked case, count 5, 20 items, fresh counters: positions 5 (size 21)
                        // then 15 (size 22); the next try gives 15 + 5*3 = 30, past the end, so
                        // the pass stops.
                        int nextBannerPosition = lastBannerPosition + (bannerAdConfig.bannerAdsAndroidCount * bannerPage++);
                        if (nextBannerPosition >= notificationList.size()) {
                            // Items of the next page are appended after this index, so the next
                            // pass starts from here.
                            nextBannerStart = notificationList.size();
                            // Undoes the post-increment of the failed try, so the next page
                            // continues with the same gap (3 in the case above).
                            bannerPage--;
                            break;
                        } else {
                            lastBannerPosition = nextBannerPosition;
                            NotificationHubDao item = new NotificationHubDao();
                            item.setMessageType("banner_ad_type");
                            loadBannerAd((Activity) context, item, bannerAdConfig);
                            notificationList.add(lastBannerPosition, item);
                        }
                    }
                    adapter.setBannerAdConfig(bannerAdConfig);
                }

            }
        } else
            AnalyticsTracker.getInstance(context).logAdEvent("banner", NotificationHubFragment.class.getName(), "listing_notification", "feed_config_disable");
    }

    /**
     * Opens the system notification settings screen for this app. Older platform releases read the
     * plain "app_package" and "app_uid" extras and newer ones read EXTRA_APP_PACKAGE, so all are
     * sent.
     */
    private void openAppNotificationSettings() {

        final Intent i = new Intent();
        i.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);

        i.putExtra("app_package", context.getPackageName());
        i.putExtra("app_uid", context.getApplicationInfo().uid);

        i.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());

        startActivity(i);

    }

    /**
     * Paging and scroll state shared by the scroll listener and fetchNotifications; currentPage is
     * the 1-based page last requested.
     */
    private int firstVisiblePosition = 0;
    private int visibleItemCount = 0;
    private int totalItemCount = 0;
    private boolean isLoading = false;
    private int lastScrollTrigger = 0;
    private int currentPage = 1;

    /**
     * Requests 20 records for currentPage and handles the reply in the callbacks. True means the
     * list was just cleared for page 1, so the banner counters reset; false means the page is
     * appended. Without network it only shows the no-internet view and hides both progress
     * indicators, leaving currentPage as the caller set it.
     */
    private void fetchNotifications(final boolean isRefreshing) {

        this.isRefreshing = isRefreshing;

        if (Helper.isNetworkAvailable(context)) {

            noInternetLayout.setVisibility(View.GONE);

            // The request path is keyed by the saved language choice; a missing or empty
            // preference, or a failed read, falls back to the value from Helper.stringFromJNI.
            String oldLanguage = "";
            try {
                oldLanguage = Helper.getStringPreference(context, ChooseLanguage.class.getName(), "SELECTED_LANGUAGE_KEY");

            } catch (Exception e) {
                e.printStackTrace();
            }

            if (oldLanguage == null || TextUtils.isEmpty(oldLanguage)) {
                oldLanguage = Helper.stringFromJNI("prabhatmarathi");
            }

            // Path shape: base URL, language, "/page/", currentPage, "/record/20/", then the
            // stored notification timestamp preference.
            String url = AppConfiguration.NOTIFICATION_HUB_URL + (oldLanguage) + "/page/" + currentPage + "/record/" + 20+"/"+
                    Helper.getStringPreference(context, MyFirebaseMessagingService.class.getName(), "notification_current_timestamp");

            NetworkManager.getInstance(context).requestJson(url,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {

                            // Every reply hides the progress indicators and stops the refresh
                            // spinner, whatever it contains.
                            progressBar.setVisibility(View.GONE);
                            loadMoreLayout.setVisibility(View.GONE);
                            swipeRefreshLayout.setRefreshing(false);
                            // Resetting here, after a refresh emptied the list, makes
                            // insertBannerAds place banners from the top again.
                            if (isRefreshing) {
                                bannerPage=1;
                                nextBannerStart=0;
                                lastBannerPosition=0;
                            }

                            // Only a true status with a non-empty data array adds rows; any other
                            // reply leaves the list as it is.
                            if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
                                JSONArray newsArrayData = response.optJSONArray("data");

                                for (int i = 0; i < newsArrayData.length(); i++) {
                                    if (newsArrayData.optJSONObject(i) != null) {
                                        NotificationHubDao notificationHubDao = new NotificationHubDao(newsArrayData.optJSONObject(i));
                                        // Live TV promotions are kept only while Helper.isExpired
                                        // reports them unexpired; a timestamp that fails to parse
                                        // drops the item as well.
                                        if (notificationHubDao.getMessageType().equalsIgnoreCase("livetv_promotion")) {
                                            try {
                                                if (!Helper.isExpired(notificationHubDao.getExpireTimestamp())) {
                                                    notificationList.add(notificationHubDao);
                                                }
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            notificationList.add(notificationHubDao);
                                        }
                                    }
                                }

                                // Ads are inserted before the single notify call, so the adapter
                                // sees the new notifications and banners in one update.
                                insertBannerAds();
                                adapter.notifyDataSetChanged();


                            } else {
                                // The empty-state view appears only when nothing has been loaded
                                // at all; an empty later page leaves the loaded rows on screen.
                                if (notificationList == null || notificationList.size() <= 0) {
                                    if (Helper.isNetworkAvailable(context)) {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    },

                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            progressBar.setVisibility(View.GONE);
                            loadMoreLayout.setVisibility(View.GONE);

                            // Rolls back the increment made by the scroll listener; refresh
                            // requests and page 1 keep their page number.
                            if (!isRefreshing && currentPage > 1) {
                                currentPage -= 1;
                            }

                            if (notificationList == null || notificationList.size() <= 0) {
                                if (Helper.isNetworkAvailable(context)) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }, true);
        }
        else {

            //no network
            noInternetLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            loadMoreLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds an AdView sized from the config's width and height strings, which Integer.parseInt
     * turns into numbers and throws on for non-numeric text. The view is stored on the placeholder
     * item so the lifecycle methods can pause, resume and destroy it, and loading is posted to the
     * UI thread. An empty ad unit id only logs an event, leaving the item without an AdView.
     */
    private void loadBannerAd(Activity activity, NotificationHubDao item, BannerAdConfig bannerAdConfig) {

        if (bannerAdConfig != null) {

            if (!TextUtils.isEmpty(bannerAdConfig.getBannerAdUnitID())) {

            AdView item_ad2 = new AdView(activity);
            item_ad2.setAdSize(new AdSize(Integer.parseInt(bannerAdConfig.getWidth()), Integer.parseInt(bannerAdConfig.getHeight())));
            item_ad2.setAdUnitId(bannerAdConfig.getBannerAdUnitID());
            item.setAdView(item_ad2);
            activity.runOnUiThread(() -> {
                new BannerAdBuilder(activity).loadCustomSizeAd(item_ad2, "listing_notification", 2);
            });

            }else {
                AnalyticsTracker.getInstance(activity).logAdEvent("banner",NotificationHubFragment.class.getName(), "listing_notification", "ad_unit_id_empty");

            }

        }
    }


    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (rootView == null) {
            // rootView is kept when the view is recreated, so setup and the first fetch run once
            // per fragment instance and a returning view shows the list already loaded.
            rootView = inflater.inflate(R.layout.fragment_notification_hub, container, false);
            initViews();
            // Must come after initViews, which sets the context this call needs.
            clearCachedNotifications();
            progressBar.setVisibility(View.VISIBLE);
            notificationList.clear();
            fetchNotifications(false);
            try {
                AnalyticsTracker.getInstance(context).trackScreen("Notification Hub", context);
            } catch (Exception e) {
            }
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Destroys the AdView on each banner item so the ads release their resources along with
        // the view; the items themselves stay in the list.
        for (NotificationHubDao item : notificationList) {
            if (item.getAdView() != null) {
                item.getAdView().destroy();
                DebugLog.debug("Notification Hub Fragment", "ad-destroy()");
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Pauses every banner's AdView while the fragment is not in the foreground.
        for (NotificationHubDao item : notificationList) {
            if (item.getAdView() != null) {
                item.getAdView().pause();
                DebugLog.debug("Notification Hub Fragment", "ad-pause()");
            }
        }
        super.onPause();

    }

    @Override
    public void onResume() {
        super.onResume();

        // The app preference defaults to true when never set, so the prompt row appears only after
        // an explicit opt-out or when the system blocks notifications.
        isPushEnabled = Helper.getBooleanPreference(context, "notification_enable_database", "IsPushNotificationEnabled", Boolean.TRUE);
        systemNotificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (!isPushEnabled || !systemNotificationsEnabled) {

            topLayout.setVisibility(View.VISIBLE);

        } else {
            topLayout.setVisibility(View.GONE);
        }

        // Resumes the AdViews paused in onPause.
        for (NotificationHubDao item : notificationList) {
            if (item.getAdView() != null) {
                item.getAdView().resume();
                DebugLog.debug("Notification Hub Fragment", "ad-resume()");
            }
        }
    }
}
