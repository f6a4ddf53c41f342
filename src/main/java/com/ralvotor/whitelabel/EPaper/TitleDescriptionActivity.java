/*
 * Shows the detail page for one e-paper title: its latest issue's cover, description, purchase and
 * notification-subscription controls, a grid of earlier issues, recent clips, optional extra items
 * and up to four banner ads. Data enters through the launching intent, either as a serialized
 * title object or as a title id whose volumes are fetched first, and bindVolume copies it into
 * fields that every later step reads. bindVolume then calls refreshPurchaseState, loadNextScreen
 * and setupDigicaseList, and loadNextScreen starts background loads for earlier issues and clips.
 * Purchases run through addToCart or checkoutDigicase; when no session exists a login is shown,
 * and onLoginResult resumes the pending purchase through refreshPurchaseState(true). The flags
 * loggedIn and digicasePurchasePending decide whether that resume happens and which purchase path
 * it takes.
 */
package com.ralvotor.whitelabel.EPaper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.auth.session.SessionManager;
import app.network.session.UserPreferences;
import app.ads.AdController;
import app.ads.BannerAdBuilder;
import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.viewerlib.ViewerConfig;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.EPaper.coreClasses.ExpandableGridView;
import com.ralvotor.whitelabel.EPaper.coreClasses.Clip;
import com.ralvotor.whitelabel.EPaper.coreClasses.Digicase;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.coreClasses.PrevIssueLoader;
import com.ralvotor.whitelabel.EPaper.digicase.DigicaseAdapter;
import com.ralvotor.whitelabel.EPaper.grid.adapters.RecentClipsAdapter;
import com.ralvotor.whitelabel.EPaper.grid.adapters.VolumeAdapter;
import com.ralvotor.whitelabel.EPaper.shelf.CheckoutActivity;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.awsPush.prefs.TopicInfo;
import com.ralvotor.whitelabel.commonActivites.SettingsActivity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ProgrammaticAdsConfig;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives login results through the SessionManager and LoginContract callbacks, so a purchase
 * that needed a login can continue once the user profile has been fetched.
 */
public class TitleDescriptionActivity extends BaseActivity implements SessionManager.LoginListener, LoginContract.LoginCallback {
    ExpandableGridView prevIssueGrid;
    ExpandableGridView recentClipsGrid;
    /**
     * Filled on a background thread by TitleDataLoader; refreshColumns reuses it when it is
     * non-empty and otherwise starts a new load.
     */
    public PrevIssueLoader prevIssueLoader;
    public ArrayList<TitleEntity> prevIssueList;
    String imageUrl;
    /**
     * Passed through Helper.formatText in bindVolume; loadNextScreen hides the date text view when
     * this is null or empty.
     */
    String description = "";
    private String logTag = "com.ralvotor.whitelabel.paper.TitleDescriptionActivity";
    private String priceType;
    private LinearLayout parentLayout, publicationLayout;
    private String titleId = "";
    private String type = "";
    private String category = "";
    private String language = "";
    private String title = "";
    private ProgrammaticAdsConfig adsConfig;
    private ProgrammaticAdsConfig.AdConfig topAdConfig, recentIssueAdConfig, recentClipsAdConfig;
    /**
     * Notification subscription state for this title. checkSubscribedLocally and handleTopicInfo
     * set it, unsubscribe success clears it, and onClick reads it to choose between subscribing
     * and unsubscribing.
     */
    private Boolean subscribed = false;
    private ImageView latestVolumeImage;
    private TextView publisherText, latestTitleDateText, subscribeText;
    private FancyButton subscribeButton;
    private RelativeLayout prevIssueLayout, clipsLayout;
    private FancyButton loadMoreButton, loadMoreClipsButton;
    FancyButton readButton;
    private TitleDataLoader dataLoader;
    private String prevIssueUrl;
    private String clipsUrl;
    private AdView topAdView, recentIssuesAdView, recentClipsAdView, bottomAdView;
    private Button singleIssueButton;
    private Button threeMonthButton;
    private Button sixMonthButton;
    private Button yearButton;
    private Button addToCartButton;
    public int screenWidth;
    private ProgressDialog loadingDialog;
    private Context context;
    private TitleDescriptionActivity activity;
    private LinearLayout infoLayout;
    /**
     * True when the reader should open the issue as a preview. refreshPurchaseState sets it for
     * paid issues the user has not bought, and openReader passes it to the viewer.
     */
    private boolean previewMode;
    private String volumeId;
    /**
     * Stays 0 until bindVolume parses a price string, and keeps its old value when the string is
     * not a number. Any value above 0 marks the issue as paid, which hides clips and the subscribe
     * layout and turns on purchase checks.
     */
    private double price;
    /**
     * Holds every fetched volume except the first, because the first one is bound as the featured
     * issue.
     */
    public ArrayList<TitleEntity> volumeList;
    /**
     * Replaced in place by the clips loader, never reassigned. The clip gallery receives this full
     * list, while the grid shows only its first six items.
     */
    public ArrayList<Clip> clipList = new ArrayList<>();
    public ArrayList<Clip> recentClips;
    private PlatformConfig platformConfig;
    private LinearLayout subButtonsLayout;
    private LinearLayout addToCartLayout;
    /**
     * Sent as subscription_id in addToCart. onClick sets 1 for a single issue, 2 for three months,
     * 3 for six months and 4 for twelve months.
     */
    private int subscriptionId = 1;
    /**
     * Raw JSON text whose keys such as months_3 map to price strings; getPrice parses it every
     * time it is called.
     */
    private String priceJson;
    private boolean hasPricing;
    private double threeMonthPrice, sixMonthPrice, yearPrice;
    /**
     * Assigned in onResume and read when a subscribe request is built, so subscribing relies on
     * onResume having run first.
     */
    private String subscribeApiUrl;
    private String websiteUrl;
    /**
     * Shared preferences named after NotificationPrefs. Values are looked up by title id, to tell
     * whether the title is subscribed, and by topic name, when building a TopicInfo.
     */
    private SharedPreferences preferences;

    private int columnCount;
    /**
     * Static, so every instance of this activity shares it, and the last initViews call sets it.
     */
    private static int gridColumnWidth;
    private DisplayMetrics screenMetrics;
    private FancyButton buyButton;
    private RecyclerView digicaseRecyclerView;
    private ProgressBar purchasedProgressBar;
    private TextView activeSubscriptionText, subscriptionPeriodText;

    /**
     * Starts empty and is replaced only when the bound title carries a non-empty list, so a title
     * without items keeps the previous list.
     */
    private ArrayList<Digicase> digicases = new ArrayList<>();
    private ArrayList<TitleEntity> prevIssues;

    /**
     * Set to true when the shelf lookup reports the volume as bought; after that the item list is
     * hidden and item purchases are blocked.
     */
    private boolean purchased = false;
    /**
     * Copied from the bound title; when true, refreshPurchaseState never shows the period and cart
     * buttons.
     */
    private boolean hideSubscriptionOptions = false;
    /**
     * Builds a fresh adapter each time it is called (from onCreate, bindVolume and
     * refreshPurchaseState), so the latest purchased flag and cover URL are always used.
     */
    private void setupDigicaseList() {
        // The list shows only when there are items and the volume is not yet purchased; in every
        // other case it is hidden.
        if (digicases != null && digicases.size() > 0 && !purchased) {
            DebugLog.debug(logTag, "if case" + purchased);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            digicaseRecyclerView.setLayoutManager(layoutManager);
            digicaseAdapter = new DigicaseAdapter(context, digicases, imageUrl);
            digicaseRecyclerView.setAdapter(digicaseAdapter);
            digicaseRecyclerView.setVisibility(View.VISIBLE);
            digicaseAdapter.setClickListener(new DigicaseAdapter.DigicaseClickListener() {
                @Override
                public void onOpen(int position, Digicase digicase) {
                    // The detail screen receives the current purchased flag, the cover URL and the
                    // volume id along with the item id.
                    Intent intent = new Intent(context, DigicaseActivity.class);
                    intent.putExtra("digicaseId", digicase.getId());
                    intent.putExtra("isPurchased", purchased);
                    intent.putExtra("volume_image_url", imageUrl);
                    intent.putExtra("volumeId", volumeId);
                    startActivity(intent);
                }

                @Override
                public void onBuy(int position, Digicase digicase) {
                    // Recording the pending item before any login lets refreshPurchaseState(true)
                    // take the item checkout path instead of the cart once login succeeds.
                    if (!purchased) {
                        digicasePurchasePending = true;
                        selectedDigicase = digicase;
                        if (Helper.isNotEmpty(SessionManager.getInstance().getSessionKey(context)) && Helper.isNetworkAvailable(context)) {
                            checkoutDigicase(digicase);
                        } else {
                            // With no session or no network, a login is shown; a successful login
                            // later calls checkoutDigicase for the selected item.
                            SessionManager.getInstance().showLogin(TitleDescriptionActivity.this, context);
                        }
                    }

                }
            });
        }else {
            DebugLog.debug(logTag, "else case" + purchased);
            // Also runs when purchase completes, because purchased is then true and the branch
            // above is skipped.
            digicaseRecyclerView.setVisibility(View.GONE);
        }
    }


    private DigicaseAdapter digicaseAdapter;

    /**
     * The request code 112 has to match the case in onRequestPermissionsResult, which is how the
     * result is routed back.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                112);
    }

    @Override
    public void onPermissionRequired() {
        requestStoragePermission();
    }

    private boolean volumePurchased;
    private boolean digicasePurchasePending;
    private Digicase selectedDigicase;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 112: {
                // A grant does nothing here; only a denial, or an empty result array, shows the
                // long toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    Toast.makeText(this, "The app was not allowed to write to your storage. Hence, it cannot function properly. Please consider granting it this permission", Toast.LENGTH_LONG).show();
                }
            }
        }

    }


    /**
     * Appends the title id to the subscribe endpoint, reads topic_arn from the data object of a
     * successful response and registers that topic. The loading dialog is dismissed here only on a
     * network error and only when showProgress is true.
     */
    private void subscribeToTopic(String subscribeApiUrl, String titleId, boolean showProgress) {
        String subUrl = subscribeApiUrl + titleId;
        NetworkManager.getInstance(context).requestJson(subUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");
                // When status is false nothing is registered and the dialog is left as it was.
                if (status) {
                    JSONObject data = response.optJSONObject("data");
                    String topicArn = data.optString("topic_arn");
                    try {
                        registerTopicSubscription(titleId, topicArn, showProgress);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Silent subscriptions started from openReader pass showProgress as false, so they
                // never touch the dialog.
                if (showProgress && loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        }, true);
    }


    /**
     * Draws an unselected choice button from the toolbar palette. With a toolbar color of #FFFFFF
     * the fill is white and the text and stroke take the icon color; otherwise the fill takes the
     * icon color and the text and stroke take the toolbar color.
     */
    private void styleButton(Button btn) {
        String borderColor, buttonTxTColor;
        // equalsIgnoreCase means #FFFFFF and #ffffff both select the white-toolbar branch.
        if (AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            borderColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.toolbarColor;
            buttonTxTColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.iconsColor;
        } else {
            borderColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.iconsColor;
            buttonTxTColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.toolbarColor;
        }

        int color = Color.parseColor(buttonTxTColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        btn.setTextColor(color);
        gradientDrawable.setColor(Color.parseColor(borderColor));
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setStroke(4, color);
        btn.setBackground(gradientDrawable);

    }


    /**
     * Unsubscribes using the value stored under the title id, the same key checkSubscribedLocally
     * reads.
     */
    private void unsubscribeFromTopic(String titleId) {
        NotificationPrefs.getInstance(context).unsubscribe(
                preferences.getString(titleId, ""), titleId, new NotificationPrefs.UnsubscribeListener() {
                    @Override
                    public void onSuccess() {
                        // The button text switches before the flag is cleared, but both happen
                        // only after the unsubscribe succeeds.
                        updateSubscribeButton(false);
                        subscribed = false;
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }

                    @Override
                    public void onError() {
                        if (loadingDialog != null && loadingDialog.isShowing())
                            loadingDialog.dismiss();
                    }

                }
        );


    }

    /**
     * Subscribes to the topic returned by the server and then lets handleTopicInfo decide whether
     * this title now counts as subscribed. Nothing happens if NotificationPrefs gives no instance.
     */
    private void registerTopicSubscription(String titleId, String topicName, boolean showProgress) {
        final NotificationPrefs prefs = NotificationPrefs.getInstance(context);
        if (prefs == null) {
            return;
        }
        // The second value comes from the preferences under the topic name, or an empty string
        // when nothing is stored there.
        final TopicInfo topicInfo = new TopicInfo(topicName, preferences.getString(topicName, ""));

        prefs.subscribe(topicInfo, titleId, new NotificationPrefs.SubscribeListener() {
            @Override
            public void onSuccess() {
                // handleTopicInfo sets subscribed only when the topic name equals
                // getChannelName(), so a successful subscribe to a topic with another name leaves
                // the button unchanged.
                handleTopicInfo(topicInfo);
                DebugLog.debug(logTag, "subscribed >>" + TitleDescriptionActivity.this.titleId + " snstopic- " + topicInfo.getTopicName());
                if (showProgress && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }

            @Override
            public void onError() {
                if (showProgress && loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
            }
        });

    }

    /**
     * Reads the cached active subscriptions and, for any entry whose title id matches this title
     * ignoring case, fills the message and period texts and reveals the card. With several matches
     * the last one's text remains, and with none the card keeps its current visibility.
     */
    private void showActiveSubscriptions() {
        DebugLog.debug(logTag, "Title Id" + titleId);
        ArrayList<ActiveSubscriptions> activeSubscriptions = Helper.getListPreference(context, "active-subscriptions-pref", "active_subscriptions", null);
        if (activeSubscriptions != null && activeSubscriptions.size() > 0) {
            DebugLog.debug(logTag, "size: " + activeSubscriptions.size());
            for (ActiveSubscriptions a : activeSubscriptions) {
                if (a.getTitleId().equalsIgnoreCase(titleId)){
                    DebugLog.debug(logTag, "Title Id matched" + titleId);
                    if (a.isFree()){
                        activeSubscriptionText.setText("You are subscribed to free issues of " + title);
                    }else {
                        activeSubscriptionText.setText("You have active subscription for " + title);
                    }

                    // The span from 0 to 19 bolds exactly "Subscription Period", which is 12
                    // letters, a space and 6 letters, and leaves the colon and dates in normal
                    // weight.
                    SpannableStringBuilder str = new SpannableStringBuilder("Subscription Period: " + Helper.formatDate(a.getStartDate()) + " - " + Helper.formatDate(a.getEndDate()));
                    str.setSpan(
                            new StyleSpan(Typeface.BOLD), 0, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    subscriptionPeriodText.setText(str, TextView.BufferType.SPANNABLE);

                    CardView activeSubView = findViewById(R.id.activeSubscriptionCV);
                    activeSubView.setVisibility(View.VISIBLE);
                }
            }
        }else {
            DebugLog.debug(logTag, "no active subscriptions");
        }

    }

    /**
     * Clears the pending item flag first, so a login started from here resumes the cart path in
     * refreshPurchaseState and not the item checkout.
     */
    private void startPurchase() {
        digicasePurchasePending = false;
        if (Helper.isNotEmpty(SessionManager.getInstance().getSessionKey(context)))
            addToCart();
        else
            SessionManager.getInstance().showLogin(this, context);
    }

    /**
     * Refreshes the cached active subscriptions and redraws the card. The request's last argument
     * is false here, unlike the other requests in this class.
     */
    private void fetchActiveSubscriptions() {
        NetworkManager
                .getInstance(context)
                .requestJson(AppConfiguration.BASE_API_URL_V2 + "user/shelf/activesubscriptions", new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                            boolean status = response.optBoolean("status");
                            if (status) {
                                JSONArray activeSubscriptionsArray = response.optJSONArray("data");

                                // A successful response with an empty or missing array saves
                                // nothing, so the earlier cache and its timestamp stay in place.
                                if (activeSubscriptionsArray != null && activeSubscriptionsArray.length() > 0) {
                                    ArrayList<ActiveSubscriptions> activeSubscriptionsArrayList = new ArrayList<>();

                                    for (int i = 0; i < activeSubscriptionsArray.length(); i++) {
                                        ActiveSubscriptions activeSubscription = new ActiveSubscriptions(activeSubscriptionsArray.optJSONObject(i));
                                        activeSubscriptionsArrayList.add(activeSubscription);
                                    }
                                    // store the subscriptions
                                    Helper.saveListPreference(context, "active-subscriptions-pref", "active_subscriptions", activeSubscriptionsArrayList);
                                    // The fetch time is stored in whole seconds since the epoch,
                                    // for example 1700000000123 ms becomes 1700000000.
                                    Helper.saveLongPreference(context, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000);

                                    showActiveSubscriptions();
                                }
                            }else {
                                // An error object replaces the cache with an empty list; a failed
                                // status without an error object leaves the cache unchanged.
                                JSONObject error = response.optJSONObject("error");
                                if (error != null) {
                                    error.optInt("code");
                                    String errorMessage = error.optString("message");
                                    DebugLog.debug(logTag, errorMessage);
                                    ArrayList<ActiveSubscriptions> activeSubscriptionsArrayList = new ArrayList<>();
                                    Helper.saveListPreference(context, "active-subscriptions-pref", "active_subscriptions", activeSubscriptionsArrayList);
                                    showActiveSubscriptions();
                                }
                            }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        DebugLog.debug(logTag, error.getLocalizedMessage());
                    }
                }, false);
    }

    /**
     * Fetches the first page of this title's volumes, binds the newest as the featured issue and
     * shows the rest in the grid. The page stays invisible until bindVolume makes it visible.
     */
    private void loadVolumes(String titleId) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        }
        parentLayout.setVisibility(View.INVISIBLE);
        // Asks for page 1 with 20 records, so the grid shows at most 19 earlier issues from this
        // call.
        String url = AppConfiguration.API_BASE_STAGING + "v1/content/titlevolumes" + "/title_id/" + titleId + "/page/1/record/20";
        NetworkManager.getInstance(context).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DebugLog.debug(logTag, "" + response);
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    prevIssues = parseVolumes(jsonArray);
                    // For example, 20 volumes bind index 0 and put indexes 1 to 19 into
                    // volumeList; a single volume is bound and the grid is not touched.
                    if (prevIssues != null && prevIssues.size() > 0) {
                        bindVolume(prevIssues.get(0));
                        if (prevIssues.size() > 1) {
                            volumeList = new ArrayList<>();
                            for (int i = 1; i < prevIssues.size(); i++) {
                                volumeList.add(prevIssues.get(i));
                            }
                            columnCount = Helper.getColumnCount(context);
                            showVolumes(columnCount);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                DebugLog.debug(logTag, "" + error.getLocalizedMessage());
            }
        }, true);
    }

    /**
     * Built in initViews and used for the cart and post-login profile requests, separate from
     * loadingDialog.
     */
    ProgressDialog cartProgressDialog;

    /**
     * Posts the session key, volume id, title id and chosen period to the cart endpoint and opens
     * checkout when the server reports success. Requires initViews to have built
     * cartProgressDialog.
     */
    private void addToCart() {
        cartProgressDialog.show();
        // Clearing loggedIn here means a later refreshPurchaseState(true) will not add the same
        // item to the cart a second time.
        loggedIn = false;
        String addCartUrl = AppConfiguration.addCartUrl;
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("session_key", UserPreferences.getSessionKey(context));
            params.put("vol_id", volumeId + "");
            params.put("title_id", titleId);
            params.put("subscription_id", subscriptionId + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        NetworkManager.getInstance(context).postRequest(addCartUrl, params, new NetworkManager.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                if (cartProgressDialog != null && cartProgressDialog.isShowing())
                    cartProgressDialog.dismiss();
                Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onSuccess(JSONObject response) {
                String message = "";
                boolean success = response.optBoolean("status");
                if (success) {
                    JSONObject data = response.optJSONObject("data");
                    // A successful status whose data result is false still counts as a failure and
                    // shows the generic toast.
                    if (data.optBoolean("result")) {
                        goToCheckout();
                    } else {
                        Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                    }
                } else {
                    try {
                        message = response.optJSONObject("error").optString("message");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Error code 1202 goes to checkout like a success; any other error shows the
                    // server message if there is one. When the "error" object is absent, the
                    // generic message is shown.
                    if (response.optJSONObject("error") != null && response.optJSONObject("error").optInt("code") == 1202) {
                        goToCheckout();
                    } else {
                        if (Helper.isNotEmpty(message)) {
                            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                // The dialog is dismissed after every response branch, but not before goToCheckout
                // starts the next activity.
                if (cartProgressDialog != null && cartProgressDialog.isShowing())
                    cartProgressDialog.dismiss();
            }
        });

    }

    /**
     * Redraws the earlier-issue grid after a configuration change, or reloads it in the background
     * when nothing has been loaded yet.
     */
    private void refreshColumns() {
        DebugLog.info(logTag + " : detectorientation");
        DisplayMetrics dMetrics = Helper.getDisplayMetrics(activity);
        int scrWidth = dMetrics.widthPixels;
        int colCount = Helper.getColumnCount(context);
        DebugLog.info(logTag + " : getcol" + colCount);
        if (prevIssueList != null && !prevIssueList.isEmpty()) {
            DebugLog.info(logTag + " : prevIssuelist size" + prevIssueList.size());
            showVolumes(colCount);
        } else {
            dataLoader = new TitleDataLoader();
            dataLoader.execute("PrevIssue");
        }
    }


    /**
     * Sends the user to checkout for one item, putting the return path and this app's package name
     * into the query string of the link from the server. For example, for item id 7 the ru value
     * ends in show/7?source= followed by the package name.
     */
    private void startCheckout(String link, Digicase digicase) {
        String url = link + "?ru=" + AppConfiguration.API_BASE_STAGING + "read/digicasecheckout/show/" +
                digicase.getId() + "?source=" + getPackageName();

        Intent intent = new Intent(context, CheckoutActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("digicaseCheckout", true);
        startActivity(intent);
        // Both flags are cleared so that a later resume or login does not start this checkout
        // again.
        digicasePurchasePending = false;
        loggedIn = false;

    }

    /**
     * Asks the server for a session-bound link with an empty parameter map and hands it to
     * startCheckout; a missing link or false status does nothing.
     */
    private void checkoutDigicase(final Digicase digicase) {
        String url = AppConfiguration.API_BASE_STAGING + "v2/user/session/generatelink";
        HashMap<String, String> params = new HashMap<>();
        NetworkManager.getInstance(context).postRequest(url, params, new NetworkManager.ResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                if (response != null) {
                    DebugLog.debug(logTag, "$response");
                    boolean success = response.optBoolean("status");
                    JSONObject data = response.optJSONObject("data");
                    // A missing data object is ignored along with a false status, so no toast
                    // appears for those cases.
                    if (success && data != null) {
                        String link = data.optString("link");
                        startCheckout(link, digicase);
                    }
                }
            }
        });
    }

    /**
     * Builds the topic name that handleTopicInfo compares against; title id 42 gives
     * ralvotor-titleid-42.
     */
    private String getChannelName() {
        return "ralvotor-titleid-" + titleId;
    }

    /**
     * Chooses how the page gets its data from the launching intent. A serialized title object is
     * bound at once, and a title id is fetched through loadVolumes; when both are present, the
     * object is bound first and the fetched newest volume rebinds over it.
     */
    private void loadTitleData() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            DebugLog.debug(logTag, "progress dialog not null " + loadingDialog.isShowing());
            loadingDialog.setMessage("Loading...");
            loadingDialog.show();
        } else {
            DebugLog.debug(logTag, "progress dialog null ");
        }
        DebugLog.debug(logTag, "getVolumeData()");
        Bundle intentParams = getIntent().getExtras();
        TitleEntity titleEntity = null;
        String titleId = "";
        if (intentParams != null) {
            titleEntity = (TitleEntity) intentParams.getSerializable("title_object");
            titleId = intentParams.getString("title_id");
        }
        // With only a title id, the volume is bound once it has been fetched
        if (titleEntity != null || !Helper.isNotEmpty(titleId)) {
            bindVolume(titleEntity);
        }
        // The local titleId shadows the field; the field is set later by bindVolume.
        if (titleId != null && !titleId.isEmpty()) {
            loadVolumes(titleId);
        }
    }

    /**
     * Sets the width of the layout's existing params object from the read_bt_width dimension, in
     * pixels.
     */
    private void setLayoutWidth(LinearLayout linearLayout) {
        float width = getResources().getDimension(R.dimen.read_bt_width);
        ViewGroup.LayoutParams params = linearLayout.getLayoutParams();
        params.width = (int) width;
    }

    /**
     * Finds and styles every view, builds both progress dialogs and works out grid sizes. It must
     * run before any method that touches these views or dialogs, which is why onCreate calls it
     * before loadTitleData.
     */
    private void initViews() {
        setSupportActionBar(findViewById(R.id.toolbar));
        Helper.applyToolbarTheme(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AppConfiguration.getInstance(this);
        activity = this;
        this.context = this;
        prevIssueGrid = findViewById(R.id.prevIssueGridView);
        prevIssueGrid.setVerticalScrollBarEnabled(false);
        prevIssueGrid.setExpanded(true);
        recentClipsGrid = findViewById(R.id.recentClipGridView);
        recentClipsGrid.setVerticalScrollBarEnabled(false);
        recentClipsGrid.setExpanded(true);
        publisherText = findViewById(R.id.tv_publisher);
        loadMoreButton = findViewById(R.id.btn_loadmore);
        styleFancyButton(loadMoreButton);
        loadMoreClipsButton = findViewById(R.id.btn_loadmoreclips);
        styleFancyButton(loadMoreClipsButton);
        prevIssueLayout = findViewById(R.id.ll_prev_issue);
        parentLayout = findViewById(R.id.parentLL);
        clipsLayout = findViewById(R.id.ll_clips);
        activeSubscriptionText = findViewById(R.id.activeSubscriptionTV);
        subscriptionPeriodText = findViewById(R.id.subscriptionPeriodTV);
        readButton = findViewById(R.id.btn_pdf);
        buyButton = findViewById(R.id.buyBT);
        readButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        readButton.setRadius(4);
        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        digicaseRecyclerView = findViewById(R.id.digicaseRecyclerView);
        styleFancyButton(buyButton);
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        subscribeButton = findViewById(R.id.btn_subscribe);
        styleFancyButton(subscribeButton);
        latestVolumeImage = findViewById(R.id.iv_latest_vol_image);
        subscribeLayout = findViewById(R.id.ll_subscribe);
        buttonsLayout = findViewById(R.id.buttonsLL);
        subscribeText = findViewById(R.id.tv_subscribe_text);
        latestTitleDateText = findViewById(R.id.tv_latest_title_date);
        purchasedProgressBar = findViewById(R.id.purchasedPB);
        cartProgressDialog = new ProgressDialog(context);
        cartProgressDialog.setMessage("Please wait ...");
        infoLayout = findViewById(R.id.infoLL);
        ImageView infoImageView = findViewById(R.id.infoIV);
        buyButton.setVisibility(View.GONE);
        // The buy button starts hidden, and every branch of refreshPurchaseState keeps it hidden.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AppTheme_Base)).setTitle(AppConfiguration.getInstance(context).appName).setMessage("Please Open the website to purchase complete issue").setPositiveButton("Open", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // First tries an explicit browser component with the website URL; if that
                        // activity is not found, a plain VIEW intent lets the system choose a
                        // browser.
                        try {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.setComponent(ComponentName.unflattenFromString("com.android.chrome/com.android.chrome.Main"));
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setData(Uri.parse(websiteUrl));
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // Chrome is not installed
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                            startActivity(i);
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).show();
            }
        });
        prevIssueLayout.setVisibility(View.GONE);
        clipsLayout.setVisibility(View.GONE);
        // Cancelable, so the user can dismiss the loading spinner with back.
        loadingDialog = new ProgressDialog(activity);
        loadingDialog.setCancelable(true);
        loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        screenMetrics = Helper.getDisplayMetrics(this);
        int width = screenMetrics.widthPixels;
        // Removes 110 px of padding and splits the rest into three columns; a 1080 px wide screen
        // gives (1080 - 110) / 3 = 323 px.
        gridColumnWidth = (width - 110) / 3;
        itemWidth = (width - 110) / 3;
        // This value is overwritten by Helper.getColumnCount when volumes or clips are shown.
        columnCount = Helper.getGridColumnCount(width);
        readButton.setRadius(4);
        readButton.setBorderWidth(1);
        readButton.setBorderColor(getResources().getColor(R.color.black));
        loadMoreClipsButton.setRadius(4);
        loadMoreClipsButton.setBorderWidth(1);
        loadMoreClipsButton.setBorderColor(getResources().getColor(R.color.black));
        loadMoreButton.setRadius(4);
        loadMoreButton.setBorderWidth(1);
        loadMoreButton.setBorderColor(getResources().getColor(R.color.black));
        subscribeButton.setRadius(4);
        subscribeButton.setBorderWidth(1);
        subscribeButton.setBorderColor(getResources().getColor(R.color.black));
        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        loadMoreClipsButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        loadMoreButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        subscribeButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        subButtonsLayout = findViewById(R.id.ll_subbtns);
        publicationLayout = findViewById(R.id.publicationParentLL);
        addToCartLayout = findViewById(R.id.ll_addtocart);
        singleIssueButton = findViewById(R.id.single_issue);
        threeMonthButton = findViewById(R.id.threemonth_sub);
        sixMonthButton = findViewById(R.id.sixmonth_sub);
        yearButton = findViewById(R.id.year_sub);
        addToCartButton = findViewById(R.id.addtocart);
        // The single-issue choice starts selected, which matches the default subscriptionId of 1.
        styleSelectedButton(singleIssueButton);
        styleButton(threeMonthButton);
        styleButton(sixMonthButton);
        styleButton(yearButton);
        styleButton(addToCartButton);
        Picasso.with(context)
                .load(imageUrl)
                .into(latestVolumeImage);
        // Sets up the Google sign-in client with the configured client id, so showLogin can offer
        // it later.
        SessionManager.getInstance().setupGoogleClient(context, AppConfiguration.getInstance().platFormConfig.getGoogleClientId());

    }

    /**
     * Treats any non-empty value stored under the title id as subscribed and writes the result
     * into subscribed. Without preferences it returns false and leaves the field unchanged.
     */
    private boolean checkSubscribedLocally() {
        if (preferences != null) {
            String subCode = preferences.getString(titleId, "");
            subscribed = subCode != null && !TextUtils.isEmpty(subCode);
            return subscribed;
        }
        return false;
    }

    /**
     * Loads the bottom banner through AdController, clearing the container first so repeated calls
     * do not stack banners. When epaper ads are disabled it logs an analytics event and stops.
     */
    private void loadBannerAd() {
        if (this.context == null || !AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner - bottom", "epaper_config_disable");
            return;
        }
        DebugLog.info(logTag + " : load_ads()");
        RelativeLayout r_ad = findViewById(R.id.r_ad);
        LinearLayout bannerL = r_ad.findViewById(R.id.linearLayout);

        bannerL.removeAllViews();

        AdController bottom_ad = new AdController(bannerL, (Activity) context, true, "Banner - bottom");
        bottomAdView = bottom_ad.getAdView();

    }

    /**
     * Shows the banner above recent clips when ads are enabled and a non-empty ad unit id is
     * configured. The container stays hidden in every other case, and the ad config is taken from
     * adsConfig on first use.
     */
    private void loadRecentClipsAd() {
        try {
            if (recentClipsAdConfig == null && adsConfig != null) {
                recentClipsAdConfig = adsConfig.recentClipsAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "config_in_catch_block");
        }

        if (this.context == null || !AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "epaper_config_disable");
            return;
        }
        RelativeLayout r_ad = findViewById(R.id.r_ad_recent_clips);
        // Hidden before any check so a missing config or an empty unit id leaves no blank space.
        r_ad.setVisibility(View.GONE);
        LinearLayout linearLayout = r_ad.findViewById(R.id.linearLayoutRecentClips);

        if (recentClipsAdConfig != null) {

            if (TextUtils.isEmpty(recentClipsAdConfig.getAdUnitID())){
                com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentClips", "ad_unit_id_empty");
                return;
            }
            r_ad.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();

            final Activity activity = (Activity) context;
            recentClipsAdView = new AdView(activity);
            // The configured width and height are parsed with Integer.parseInt, so both must be
            // integer strings or a NumberFormatException is thrown.
            AdSize adSize = new AdSize(Integer.parseInt(recentClipsAdConfig.getWidth()), Integer.parseInt(recentClipsAdConfig.getHeight()));
            recentClipsAdView.setAdSize(adSize);
            recentClipsAdView.setAdUnitId(recentClipsAdConfig.getAdUnitID());

            // The ad load is posted to the UI thread; BannerAdBuilder fills the cleared container
            // with the prepared AdView.
            activity.runOnUiThread(() -> {
                BannerAdBuilder bannerAdBuilder = new BannerAdBuilder(activity, null, linearLayout);
                bannerAdBuilder.loadCustomSizeAd(recentClipsAdView, "Banner- above RecentClips", 3);
            });
        }
    }

    /**
     * Same flow as loadRecentClipsAd for the banner above earlier issues: lazy config lookup, a
     * disabled-ads check, a hidden container and loading only with a non-empty ad unit id.
     */
    private void loadRecentIssuesAd() {
        try {
            if (recentIssueAdConfig == null && adsConfig != null) {
                recentIssueAdConfig = adsConfig.recentIssueAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "config_in_catch_block");
        }

        if (this.context == null || !AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "epaper_config_disable");
            return;
        }

        RelativeLayout r_ad = findViewById(R.id.r_ad_recent_issues);
        r_ad.setVisibility(View.GONE);
        LinearLayout linearLayout = r_ad.findViewById(R.id.linearLayoutRecentIssues);
        if (recentIssueAdConfig != null) {
            if (TextUtils.isEmpty(recentIssueAdConfig.getAdUnitID())){
                com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner- above RecentIssues", "ad_unit_id_empty");
                return;
            }
            linearLayout.removeAllViews();

            r_ad.setVisibility(View.VISIBLE);
            final Activity activity = (Activity) context;
            recentIssuesAdView = new AdView(activity);
            AdSize adSize = new AdSize(Integer.parseInt(recentIssueAdConfig.getWidth()), Integer.parseInt(recentIssueAdConfig.getHeight()));
            recentIssuesAdView.setAdSize(adSize);
            recentIssuesAdView.setAdUnitId(recentIssueAdConfig.getAdUnitID());

            activity.runOnUiThread(() -> {
                BannerAdBuilder bannerAdBuilder = new BannerAdBuilder(activity, null, linearLayout);
                bannerAdBuilder.loadCustomSizeAd(recentIssuesAdView, "Banner- above RecentIssues", 3);
            });
        }
    }

    /**
     * Same flow again for the banner at the top of the page, using the top ad configuration.
     */
    private void loadTopAd() {
        try {
            if (topAdConfig == null && adsConfig != null) {
                topAdConfig = adsConfig.topAdConfig;
            }
        } catch (Exception e) {
            e.printStackTrace();
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "config_in_catch_block");
        }

        if (this.context == null || !AppConfiguration.getInstance().platFormConfig.epaperAdsConfig.status) {
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "epaper_config_disable");
            return;
        }

        RelativeLayout r_ad = findViewById(R.id.r_ad_top);
        r_ad.setVisibility(View.GONE);
        LinearLayout linearLayout = r_ad.findViewById(R.id.linearLayoutTop);

        if (topAdConfig != null) {
            if (TextUtils.isEmpty(topAdConfig.getAdUnitID())){
                com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).logAdEvent("banner", TitleDescriptionActivity.class.getName(), "Banner-top-epaper-detail", "ad_unit_id_empty");
                return;
            }
            r_ad.setVisibility(View.VISIBLE);
            linearLayout.removeAllViews();

            final Activity activity = (Activity) context;
            topAdView = new AdView(activity);
            AdSize adSize = new AdSize(Integer.parseInt(topAdConfig.getWidth()), Integer.parseInt(topAdConfig.getHeight()));
            topAdView.setAdSize(adSize);
            topAdView.setAdUnitId(topAdConfig.getAdUnitID());

            activity.runOnUiThread(() -> {
                BannerAdBuilder bannerAdBuilder = new BannerAdBuilder(activity, null, linearLayout);
                bannerAdBuilder.loadCustomSizeAd(topAdView, "Banner-top-epaper-detail", 3);
            });
        }
    }

    /**
     * Set in initViews to the same three-column width as gridColumnWidth.
     */
    private int itemWidth;
    private LinearLayout subscribeLayout;

    /**
     * Shows at most the first six clips and opens the gallery for a tapped clip. Paid issues hide
     * the whole clips section even after it was filled.
     */
    private void showRecentClips(int colCount) {
        recentClips = new ArrayList<>();
        // With 10 clips the grid gets indexes 0 to 5; with 4 it gets all 4.
        for (int i = 0; i < clipList.size() && i < 6; i++) {
            recentClips.add(clipList.get(i));
        }
        RecentClipsAdapter recentClipsAdapter = new RecentClipsAdapter(this, R.layout.recent_item, recentClips);
        recentClipsGrid.setAdapter(recentClipsAdapter);
        recentClipsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                // The grid shows a prefix of clipList, so a tapped position is also the right
                // index into the full list passed to the gallery.
                Intent i = new Intent(activity, ClipGalleryActivity.class);
                i.putExtra("position", position);
                i.putExtra("cliplist", clipList);
                startActivity(i);
            }
        });
        clipsLayout.setVisibility(View.VISIBLE);
        if (price > 0) {
            recentClipsGrid.setVisibility(View.GONE);
            clipsLayout.setVisibility(View.GONE);
        }else {
            recentClipsGrid.setVisibility(View.VISIBLE);
            clipsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds volumeList to the earlier-issue grid; the section shows only when that list has items.
     */
    private void showVolumes(int colCount) {

        VolumeAdapter volAdapter = new VolumeAdapter(this, R.layout.recent_item, volumeList);

        prevIssueGrid.setAdapter(volAdapter);
        prevIssueGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                Intent i = new Intent(activity, VolumeDescriptionActivity.class);
                // The tapped volume is looked up by position in volumeList, which is the list
                // backing the adapter.
                i.putExtra("productObj", volumeList.get(position));
                i.putExtra("category", category);
                i.putExtra("language", language);
                i.putExtra("type", type);
                i.putExtra("title", title);
                VolumeAdapter.VolumeViewHolder vh = (VolumeAdapter.VolumeViewHolder) view.getTag();
                startActivity(i);
            }
        });
        if (volumeList != null && volumeList.size() > 0) {
            prevIssueLayout.setVisibility(View.VISIBLE);
        } else {
            prevIssueLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the header from the bound fields, wires cover taps, starts the earlier-issue and clip
     * loads and redraws the subscription card. bindVolume must set titleId and title first,
     * because the URLs and texts are built from them.
     */
    @SuppressLint("NewApi")
    private void loadNextScreen() {
        AppConfiguration.getInstance(this);
        // Both URLs ask for page 1 with 20 records for the current title id.
        prevIssueUrl = AppConfiguration.ALL_ISSUE_URL + titleId + "/page/1/record/20";
        AppConfiguration.getInstance(this);
        clipsUrl = AppConfiguration.SINGLE_TITLE_CLIPS_URL + titleId + "/page/1/record/20";
        if (description != null && !description.equalsIgnoreCase("")) {
            latestTitleDateText.setText(description);
        } else {
            latestTitleDateText.setVisibility(View.GONE);
        }
        // Removes the configured prefix and suffix strings from the title before showing it; the
        // same stripping is used for the clips list title.
        publisherText.setText(title.replace(AppConfiguration.getInstance(this).platFormConfig.prefixStringToRemove, "").replace(AppConfiguration.getInstance(this).platFormConfig.sufixStringToRemove, ""));
        if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
            Picasso.with(this)
                    .load(imageUrl)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(latestVolumeImage);
        }
        // For a paid issue that has not been bought, a tap on the cover does nothing apart from
        // the login hint; free or bought issues open the reader.
        latestVolumeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SessionManager.getInstance().getSessionKey(context) == null && price > 0) {
                    Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
                }
                if (price > 0 && !volumePurchased) {
                    return;
                }
                openReader();
            }
        });
        // Each load gets its own task instance, since an AsyncTask can run only once.
        dataLoader = new TitleDataLoader();
        dataLoader.execute("PrevIssue");
        dataLoader = new TitleDataLoader();
        dataLoader.execute("Clips");
        showActiveSubscriptions();
        DebugLog.info(logTag + " : loadNextScreen ends ");
        // The dialog closes once both loads have been started, not when they finish.
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Sets up the shared viewer (session key, clip tool, HD flag) and opens the current volume as
     * a PDF, in preview mode when the issue is paid and not bought. Opening a full issue may also
     * subscribe the title to notifications silently.
     */
    private void openReader() {
        if (UserPreferences.getSessionKey(context)!=null) {
            ViewerConfig.getInstance().setSessionKey(context,UserPreferences.getSessionKey(context));
        }else {
            ViewerConfig.getInstance().init(context);
        }

        // Paid issues take the clip setting from the platform config; free issues always allow
        // clipping.
        if (price>0){
            ViewerConfig.getInstance().setClipEnabled(AppConfiguration.getInstance(context).platFormConfig.isShouldEnableClipInViewer());
        }else {
            ViewerConfig.getInstance().setClipEnabled(true);
        }

        try {
            ViewerConfig.getInstance();
            // The viewer is created only when none exists; a failure here is logged and the open
            // still goes ahead.
            if (ViewerConfig.getViewer() == null){
                Helper.initViewer(getApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewerConfig.getInstance().setHdEnabled(AppConfiguration.getInstance(context).platFormConfig.isHdEpaper);
        ViewerConfig.getInstance().openViewer(context, "pdf", volumeId, previewMode);

        if (AppConfiguration.getInstance(context).platFormConfig.shouldSubscribeTitle()) {
            // Opening a full issue subscribes to the title if not subscribed yet
            if (!previewMode) {
                if (!checkSubscribedLocally()) {
                    DebugLog.debug(logTag, "subscribing title >>" + titleId);
                    DebugLog.debug(logTag, "chaneel key >> " + getChannelName());
                    String event = "subscribe-title : " + titleId;
                    com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(activity).trackSubscribe(event);
                    subscribeToTopic(subscribeApiUrl, titleId, false);
                }
            }
        }
    }

    /**
     * Turns each object in the array into a TitleEntity, keeping server order. A null or empty
     * array gives an empty list, never null.
     */
    private ArrayList<TitleEntity> parseVolumes(JSONArray jsonArray) {
        ArrayList<TitleEntity> volumes = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                TitleEntity volEntity = new TitleEntity(jsonObject);
                volumes.add(volEntity);
            }
        }
        return volumes;
    }

    /**
     * Works out whether the current user owns this paid volume and updates the read label, preview
     * mode and purchase options. A true argument, combined with the loggedIn field, resumes the
     * purchase the user was starting before logging in.
     */
    private void refreshPurchaseState(boolean loggedIn) {

        String sessionKey = SessionManager.getInstance().getSessionKey(context);
        setLayoutWidth(buttonsLayout);
        // The shelf lookup runs only for paid issues with a session; otherwise the state is
        // decided locally below.
        if (Helper.isNotEmpty(sessionKey) && price > 0) {
            purchasedProgressBar.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.GONE);
            // The shelf endpoint takes the session key and volume id as path segments.
            String url = AppConfiguration.userShelfApi + "session_key/" + sessionKey + "/vol_id/" + volumeId;
            NetworkManager.getInstance(context).requestJson(url, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        DebugLog.debug("LOG_TAG", "" + response);
                        boolean success = response.optBoolean("status");
                        if (success) {
                            JSONObject data = response.optJSONObject("data");
                            volumePurchased = data.optBoolean("result");
                            // An unbought paid issue switches to preview and offers the purchase
                            // choices, unless the title hides them.
                            if (price > 0 && !volumePurchased) {
                                readButton.setText("Preview");
                                previewMode = true;
                                buyButton.setVisibility(View.GONE);
                                if (!hideSubscriptionOptions) showPurchaseOptions();
                                // Both flags must be true: the parameter shows this call came from
                                // onLoginResult, and the field shows the login was not already
                                // used up by a cart or checkout call.
                                if (TitleDescriptionActivity.this.loggedIn && loggedIn) {
                                    if (digicasePurchasePending) {
                                        checkoutDigicase(selectedDigicase);
                                    } else {
                                        addToCart();
                                    }
                                }
                            } else {
                                // Once bought, the purchase choices are hidden, the button reads
                                // Read and the item adapter is told about the purchase.
                                subButtonsLayout.setVisibility(View.GONE);
                                publicationLayout.setVisibility(View.GONE);
                                readButton.setText("Read");
                                previewMode = false;
                                purchased = true;
                                digicaseAdapter.setPurchased(true);
                                buyButton.setVisibility(View.GONE);
                            }
                            setLayoutWidth(buttonsLayout);
                            purchasedProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);

                            // Called after purchased may have changed, so the item list disappears
                            // once the volume is owned.
                            setupDigicaseList();

                        } else {
                            // A failed status or an exception only restores the button row; the
                            // read label and preview mode stay as they were.
                            setLayoutWidth(buttonsLayout);
                            purchasedProgressBar.setVisibility(View.GONE);
                            buttonsLayout.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        setLayoutWidth(buttonsLayout);
                        purchasedProgressBar.setVisibility(View.GONE);
                        buttonsLayout.setVisibility(View.VISIBLE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    setLayoutWidth(buttonsLayout);
                    purchasedProgressBar.setVisibility(View.GONE);
                    buttonsLayout.setVisibility(View.VISIBLE);
                }
            }, true);
        } else {
            // Without a session a paid issue can only be previewed; free issues open in full.
            setLayoutWidth(buttonsLayout);
            if (price > 0) {
                readButton.setText("Preview");
                previewMode = true;
                buyButton.setVisibility(View.GONE);
                if (!hideSubscriptionOptions) showPurchaseOptions();
            } else {
                readButton.setText("Read");
                previewMode = false;
                buyButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Draws the selected choice as the reverse of styleButton. A white toolbar gives an icon-color
     * fill with white text, otherwise the fill is the toolbar color with icon-color text, and the
     * stroke is transparent.
     */
    private void styleSelectedButton(Button button) {
        String borderColor, buttonTxTColor = "#ffffff";
        if (AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#ffffff")) {
            borderColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.iconsColor;
        } else {
            borderColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.toolbarColor;
            buttonTxTColor = AppConfiguration.getInstance(TitleDescriptionActivity.this).design.toolbarConfig.iconsColor;
        }

        int color = Color.parseColor(borderColor);
        GradientDrawable gradientDrawable = new GradientDrawable();
        button.setTextColor(Color.parseColor(buttonTxTColor));
        gradientDrawable.setColor(color);
        gradientDrawable.setCornerRadius(10);
        gradientDrawable.setStroke(4, Color.TRANSPARENT);
        button.setBackground(gradientDrawable);

    }

    /**
     * Reveals the single-issue and cart buttons and, when the title has pricing, each period
     * button whose price is above 0. A button shown earlier is never hidden again here.
     */
    private void showPurchaseOptions() {
        subButtonsLayout.setVisibility(View.VISIBLE);
        addToCartLayout.setVisibility(View.VISIBLE);
        addToCartButton.setVisibility(View.VISIBLE);
        singleIssueButton.setVisibility(View.VISIBLE);
        if (hasPricing) {
            threeMonthPrice = getPrice("months_3");
            sixMonthPrice = getPrice("months_6");
            yearPrice = getPrice("months_12");

            // With months_3 priced at 199.00 the label reads "3 months", a line break, then "INR
            // 199.0", because a double prints one decimal for whole values.
            if (threeMonthPrice > 0) {
                threeMonthButton.setVisibility(View.VISIBLE);
                threeMonthButton.setText("3 months" + System.getProperty("line.separator") + "INR " + threeMonthPrice);
            }

            if (sixMonthPrice > 0) {
                sixMonthButton.setVisibility(View.VISIBLE);
                sixMonthButton.setText("6 months" + System.getProperty("line.separator") + "INR " + sixMonthPrice);
            }

            if (yearPrice > 0) {
                yearButton.setVisibility(View.VISIBLE);
                yearButton.setText("12 months" + System.getProperty("line.separator") + "INR " + yearPrice);
            }
        }
    }

    /**
     * Only updates the button and hint texts; callers keep the subscribed field in step
     * themselves.
     */
    private void updateSubscribeButton(Boolean subscribed) {
        if (subscribed) {
            subscribeButton.setText("UNSUBSCRIBE");
            subscribeText.setText("Turn off notifications");
        } else {
            subscribeButton.setText("SUBSCRIBE");
            subscribeText.setText("Get notified for upcoming issues");
        }
    }

    /**
     * Sets subscribed to true only when the topic belongs to this title and reports itself as
     * subscribed; it never sets it to false, and it always refreshes the button.
     */
    private void handleTopicInfo(TopicInfo info) {

        if (NotificationPrefs.getInstance(context) == null) {
            return;
        }

        DebugLog.info(logTag + " channels name >>>>" + info);
        if (info.getTopicName().equalsIgnoreCase(getChannelName())) {
            if (info.isSubscribed()) {
                subscribed = true;
            }
        }
        updateSubscribeButton(subscribed);


    }

    /**
     * Fills with the toolbar color, draws text in the icon color and adds a 1 px black border with
     * a 4 px corner radius.
     */
    private void styleFancyButton(FancyButton fancyButton) {
        fancyButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        fancyButton.setRadius(4);
        fancyButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        fancyButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        fancyButton.setBorderWidth(1);
        fancyButton.setBorderColor(getResources().getColor(R.color.black));
    }


    /**
     * Copies one title's data into the activity's fields and drives the rest of the page from
     * them. A null title shows "No Data Found" and returns without touching any state.
     */
    private void bindVolume(TitleEntity itemDetail) {
        DebugLog.debug(logTag, "setVolumeData()");
        if (itemDetail == null) {
            Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
            return;
        } else {
            parentLayout.setVisibility(View.VISIBLE);
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.setMessage("Loading...");
                loadingDialog.show();
            }
        }
        hasPricing = itemDetail.hasPricing();
        titleId = itemDetail.getTitleId();
        type = itemDetail.getType();
        itemDetail.getIssueCount();
        category = itemDetail.getCategory();
        language = itemDetail.getLanguage();
        title = itemDetail.getTitle();
        description = itemDetail.getDescription();
        description = Helper.formatText(description);
        volumeId = itemDetail.getVolumeId();
        itemDetail.getLatestVolumeDate();
        itemDetail.getSubtitle();
        imageUrl = itemDetail.getImageUrl();

        if (itemDetail.getPreviewUrl() != null) {
            itemDetail.getPreviewUrl();
        }
        websiteUrl = itemDetail.getWebsiteUrl();
        priceJson = itemDetail.getPriceJson();
        hideSubscriptionOptions = itemDetail.isHideSubscriptionOptions();
        priceType = itemDetail.getPriceType();
        // An empty price string leaves price unchanged, which is 0 on the first bind.
        String pricingStr = itemDetail.getPrice();
        if (Helper.isNotEmpty(pricingStr)) {
            try {
                price = Double.parseDouble(pricingStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        // Items are replaced only when the title brings some, so an empty list keeps the previous
        // items.
        if (itemDetail.getDigicases() != null && itemDetail.getDigicases().size()>0){
            digicases = itemDetail.getDigicases();
        }

        // Purchase state is worked out before the header is built and before the item list is
        // redrawn with the new purchased flag.
        refreshPurchaseState(false);
        loadNextScreen();
        setupDigicaseList();
    }

    /**
     * Opens checkout with no extras; without a network it shows a toast and stays on this page.
     */
    public void goToCheckout() {
        if (!Helper.isNetworkAvailable(context)) {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_LONG).show();
            return;
        }

        Intent i = new Intent(activity, CheckoutActivity.class);
        startActivity(i);

    }

    /**
     * Returns the price for one period key from priceJson, or 0 when the JSON is null or invalid,
     * the key is missing, or the value is "null", "0.00" or not a number. For example
     * {"months_6":"349.50"} gives 349.5 for months_6 and 0 for months_3.
     */
    public double getPrice(String months) {
        double price = 0;
        try {
            if (priceJson == null) return 0;
            JSONObject json = new JSONObject(priceJson);
            try {
                // getString throws JSONException for a missing key, which the inner catch turns
                // into a price of 0.
                String pricestr = json.getString(months);

                if (pricestr == null || pricestr.equalsIgnoreCase("null") || pricestr.equalsIgnoreCase("0.00")) {
                    price = 0;
                } else {
                    try {
                        price = Double.parseDouble(pricestr);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return price;
    }

    /**
     * Opens the full volume list for this title with the same category, language, type and title
     * the grid items pass along. It takes a View, so it can serve as a layout click handler.
     */
    public void btn_loadmoreClick(View V) {
        Intent intent = new Intent(activity, VolumeListActivity.class);
        intent.putExtra("title_id", titleId);
        intent.putExtra("category", category);
        intent.putExtra("language", language);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * Opens the full clip list with the title stripped of its configured prefix and suffix, as the
     * header shows it.
     */
    public void btn_loadmoreclipsClick(View v) {
        Intent intent = new Intent(activity, ClipsListActivity.class);
        intent.putExtra("title_id", titleId);
        String _title = title.replace(AppConfiguration.getInstance(this).platFormConfig.prefixStringToRemove, "").replace(AppConfiguration.getInstance(this).platFormConfig.sufixStringToRemove, "");
        intent.putExtra("title", _title);
        activity.startActivity(intent);
    }

    /**
     * When this activity is the only one in its task, the app exits after the normal back
     * handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (isTaskRoot()) {
            Helper.exitApp(this);
        }
    }

    /**
     * Handles the subscribe toggle, the four period choices and the cart button; a view that
     * matches none of them is ignored.
     */
    public void onClick(View v) {
        if (v == subscribeButton) {
            try {
                String event;
                if (subscribed) {
                    event = "unsubscribe-title : " + titleId;
                } else {
                    event = "subscribe-title : " + titleId;
                }
                // Without a network only a toast is shown and the subscription state is left
                // unchanged.
                if (Helper.isNetworkAvailable(this)) {
                    com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(activity).trackSubscribe(event);
                    if (subscribed) {
                        DebugLog.debug(logTag, "unsubscribing title >>" + titleId);
                        DebugLog.debug(logTag, "chaneel key >> " + getChannelName());
                        loadingDialog.setMessage("Unsubscribing " + title);
                        loadingDialog.show();

                        unsubscribeFromTopic(titleId);

                    } else {
                        DebugLog.debug(logTag, "subscribing title >>" + titleId);
                        DebugLog.debug(logTag, "chaneel key >> " + getChannelName());
                        loadingDialog.setMessage("Subscribing " + title);
                        loadingDialog.show();
                        subscribeToTopic(subscribeApiUrl, titleId, true);
                    }
                } else {
                    Helper.showToast(context, "   " + "Internet Connection is not available" + "   ");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // All four choices are reset to the unselected style first, so only the tapped one stands
        // out afterwards.
        if (v == singleIssueButton || v == threeMonthButton || v == sixMonthButton || v == yearButton) {
            styleButton(singleIssueButton);
            styleButton(threeMonthButton);
            styleButton(sixMonthButton);
            styleButton(yearButton);
        }
        if (v == singleIssueButton) {
            styleSelectedButton(singleIssueButton);
            subscriptionId = 1;
        } else if (v == threeMonthButton) {
            styleSelectedButton(threeMonthButton);
            subscriptionId = 2;
        } else if (v == sixMonthButton) {
            styleSelectedButton(sixMonthButton);
            subscriptionId = 3;
        } else if (v == yearButton) {
            styleSelectedButton(yearButton);
            subscriptionId = 4;
        }

        // The cart press goes through startPurchase, which shows a login first when there is no
        // session.
        if (v == addToCartButton) {
            startPurchase();
        }
    }


    /**
     * Both branches open the reader; for a paid issue without a session the hint appears first and
     * the viewer opens in the current preview mode.
     */
    public void onClickRead(View V) {
        if (SessionManager.getInstance().getSessionKey(context) == null && price > 0) {
            Toast.makeText(getApplicationContext(), "If you have purchased this then please login to read complete issue", Toast.LENGTH_LONG).show();
            openReader();
        } else
            openReader();
    }

    /**
     * Recomputes the column count and redraws or reloads the earlier-issue grid.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DebugLog.info(logTag + " : onConfigurationChanged");
        refreshColumns();
    }

    /**
     * Container for the read and buy buttons; it is hidden while the shelf lookup runs.
     */
    private LinearLayout buttonsLayout;
    /**
     * Set to true after a login's profile fetch succeeds and cleared once a cart or checkout
     * request starts, so the purchase resumes only once per login.
     */
    private boolean loggedIn;

    /**
     * Sets up views, binds data from the intent, tracks the screen, reads the ad configuration and
     * loads all four ad slots.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.title_description);
        context = this;
        DebugLog.debug(logTag, "oncreate()");
        // Preferences must exist before loadTitleData, because the binding path reads subscription
        // state from them.
        preferences = getSharedPreferences(NotificationPrefs.class.getName(), Context.MODE_PRIVATE);
        // Views come first, since loadTitleData can bind data into them right away.
        initViews();
        loadTitleData();

        try {
            String event = "TitleDescription : " + title;
            com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(context).trackScreen(event, context);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The ads config comes from the platform config; an exception while reading it leaves
        // adsConfig null and the ad loaders then log and skip.
        if (platformConfig == null) {
            platformConfig = AppConfiguration.getInstance().platFormConfig;
        }
        if (adsConfig == null) {
            try {
                adsConfig = platformConfig.epaperAdsConfig.getProgrammaticAdsConfig();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        loadTopAd();
        loadRecentIssuesAd();
        loadRecentClipsAd();
        loadBannerAd();

        // Runs again after binding, so the list reflects any items the intent's title carried.
        setupDigicaseList();
    }

    /**
     * Tints the share icon with the toolbar icon color so it stays visible on the themed toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_title_description, menu);
        MenuItem item_share = menu.findItem(R.id.action_share);
        com.joanzapata.iconify.IconDrawable share = new com.joanzapata.iconify.IconDrawable(this, com.joanzapata.iconify.fonts.FontAwesomeIcons.fa_share);
        share.color(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        share.actionBarSize();
        item_share.setIcon(share);
        return true;
    }


    /**
     * Each ad view exists only if its slot was loaded, hence a null check before each destroy.
     */
    @Override
    public void onDestroy() {
        if (topAdView != null) {
            topAdView.destroy();
        }
        if (recentIssuesAdView != null) {
            recentIssuesAdView.destroy();
        }
        if (recentClipsAdView != null) {
            recentClipsAdView.destroy();
        }
        if (bottomAdView != null) {
            bottomAdView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Home acts like back, including the exit when this activity is the task root.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.action_settings:
                Intent setting = new Intent(getBaseContext(), SettingsActivity.class);
                startActivity(setting);
                break;
            // Builds the share text and subject from the title and its id, then records a share
            // event; a failure in the analytics call does not block sharing.
            case R.id.action_share:
                String shareText = ShareHelper.getShareText(title, titleId, activity);
                String shareSubject = ShareHelper.getShareSubject(title, titleId, activity);
                Helper.shareContent(shareText, shareSubject, activity);
                try {
                    String event = "share-title : " + titleId;
                    com.ralvotor.whitelabel.other.helper.AnalyticsTracker.getInstance(activity).trackShare(event);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Pauses every ad view that was created before the activity pauses.
     */
    @Override
    protected void onPause() {
        if (topAdView != null) {
            topAdView.pause();
        }
        if (recentIssuesAdView != null) {
            recentIssuesAdView.pause();
        }
        if (recentClipsAdView != null) {
            recentClipsAdView.pause();
        }
        if (bottomAdView != null) {
            bottomAdView.pause();
        }
        super.onPause();
    }

    /**
     * Refreshes the subscribe URL, decides whether the notification toggle is shown, rechecks
     * purchase state and resumes the ad views.
     */
    @Override
    public void onResume() {
        DebugLog.info(logTag + " : onResume()");
        super.onResume();
        AppConfiguration.getInstance(this);
        subscribeApiUrl = AppConfiguration.SAVE_TITLE_FOR_SUBSCRIBE_API;
        // The toggle appears only on supported devices, for free titles whose type is newspaper or
        // magazine ignoring case, with push enabled, pricing data present and a price type of
        // free. Otherwise the layout is hidden.
        if (Helper.isDeviceSupported() && price <= 0 && (type.equalsIgnoreCase("newspaper") || type.equalsIgnoreCase("magazine"))) {
            if (AppConfiguration.getInstance(this).isPushNotificationEnabled()) {
                if (hasPricing) {
                    if (Helper.isNotEmpty(priceType) && priceType.equalsIgnoreCase("free")) {
                        subscribeLayout.setVisibility(View.VISIBLE);
                        checkSubscribedLocally();
                        updateSubscribeButton(subscribed);
                    } else {
                        subscribeLayout.setVisibility(View.GONE);
                    }
                } else {
                    subscribeLayout.setVisibility(View.GONE);
                }
            } else {
                subscribeLayout.setVisibility(View.GONE);
            }
        } else {
            subscribeLayout.setVisibility(View.GONE);
        }

        // Skipped while an item purchase is pending, so returning from the login screen does not
        // overwrite that flow.
        if (!digicasePurchasePending)
            refreshPurchaseState(false);
        if (topAdView != null) {
            DebugLog.debug("TitleDescriptionActivity", "topAdView: " + topAdView.getAdUnitId());
            topAdView.resume();
        }
        if (recentIssuesAdView != null) {
            DebugLog.debug("TitleDescriptionActivity", "recentIssuesAdView: " + recentIssuesAdView.getAdUnitId());
            recentIssuesAdView.resume();
        }
        if (recentClipsAdView != null) {
            DebugLog.debug("TitleDescriptionActivity", "recentClipsAdView: " + recentClipsAdView.getAdUnitId());
            recentClipsAdView.resume();
        }
        if (bottomAdView != null) {
            DebugLog.debug("TitleDescriptionActivity", "adCode: " + bottomAdView.getAdUnitId());
            bottomAdView.resume();
        }
    }

    /**
     * Left empty; the login flow continues in onLoginResult.
     */
    @Override
    public void onLoginStateChanged() {

    }

    /**
     * Shows the login result, then fetches the user profile even after a failed login. On a
     * profile response it stores the display name and picture, refreshes active subscriptions and
     * resumes any pending purchase.
     */
    @Override
    public void onLoginResult(Boolean success) {
        String message = "Please try later";
        if (success) {
            message = "You are now logged in";
        }
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        // The profile URL ends with the current session key.
        String getUserProfileUrl = AppConfiguration.getInstance().userProfileApi + SessionManager.getInstance().getSessionKey(context);
        cartProgressDialog.show();
        NetworkManager.getInstance(context).requestJson(getUserProfileUrl, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    if (cartProgressDialog != null && cartProgressDialog.isShowing())
                        cartProgressDialog.dismiss();
                    JSONObject userData = response.optJSONObject("data");
                    String displayName = userData.optString("display_name");
                    String image = userData.optString("image");
                    Helper.saveStringPreference(context, "USER_DATA", "USER_DISPLAY_NAME", displayName);
                    Helper.saveStringPreference(context, "USER_DATA", "USER_DISPLAY_PIC", image);

                    // loggedIn must be true before refreshPurchaseState(true) runs, because the
                    // resume check needs both the field and the argument.
                    loggedIn = true;
                    fetchActiveSubscriptions();
                    refreshPurchaseState(true);
                } catch (Exception ex) {
                    if (cartProgressDialog != null && cartProgressDialog.isShowing())
                        cartProgressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (cartProgressDialog != null && cartProgressDialog.isShowing())
                    cartProgressDialog.dismiss();
            }
        }, true);
    }

    @Override
    public void onLogoutResult(Boolean success) {

    }

    /**
     * Runs one of two loads chosen by its string argument: earlier issues or clips. Results reach
     * the UI through publishProgress and onProgressUpdate.
     */
    private class TitleDataLoader extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            DebugLog.info(logTag + " : doInBackground starts");
            DebugLog.info(logTag + " : doInBackground prevIssueurl " + prevIssueUrl);
            // The earlier-issue load blocks this background thread inside PrevIssueLoader.load and
            // then reports showPrevIssue.
            if (params[0].equals("PrevIssue")) {
                prevIssueLoader = new PrevIssueLoader(getApplicationContext(), prevIssueUrl);
                prevIssueList = prevIssueLoader.load();
                publishProgress("showPrevIssue");
            } else if (params[0].equals("Clips")) {
                // The clip request is asynchronous, so doInBackground returns before the response,
                // and the response listener itself calls publishProgress.
                NetworkManager.getInstance(activity).requestJson(clipsUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseJson) {
                        try {
                            Boolean status = responseJson.getBoolean("status");
                            if (status) {
                                JSONArray array = responseJson.getJSONObject("data").getJSONArray("clips");
                                // The list is cleared only after a successful status, so a failed
                                // response keeps the clips already shown.
                                clipList.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject element = array.getJSONObject(i);
                                    Clip c = new Clip(element);
                                    clipList.add(c);
                                }
                                publishProgress("showClips");
                            }
                        } catch (Exception ex) {

                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }, true);
            }
            // No result is used, since onPostExecute is empty.
            return null;
        }

        @Override
        protected void onPreExecute() {

        }

        /**
         * Recomputes the screen width and column count, then draws whichever section the progress
         * key names. An empty result shows the no-network toast only when the device is offline.
         */
        @Override
        protected void onProgressUpdate(String... params) {
            DisplayMetrics dMetrics = Helper.getDisplayMetrics(activity);
            screenWidth = dMetrics.widthPixels;
            columnCount = Helper.getColumnCount(context);
            if (params[0].equals("showPrevIssue")) {
                if (prevIssueList.size() > 0) {
                    showVolumes(columnCount);
                } else {
                    if (!Helper.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, AppConfiguration.getInstance(TitleDescriptionActivity.this).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    }

                }
            }

            if (params[0].equals("showClips")) {
                if (clipList.size() > 0) {
                    showRecentClips(columnCount);
                } else {
                    if (!Helper.isNetworkAvailable(activity)) {
                        Toast.makeText(activity, AppConfiguration.getInstance(TitleDescriptionActivity.this).NO_NETWORK_TOAST, Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {

        }
    }
}
