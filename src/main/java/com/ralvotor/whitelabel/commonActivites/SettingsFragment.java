/*
 * Builds and runs a settings screen. On view creation it reads the platform configuration and
 * builds a flat list of header rows and action rows; feature flags decide which optional rows
 * appear. An inner adapter shows that list in a RecyclerView. Each row's click is dispatched by
 * comparing the row title with NameConstant strings, so titles double as action keys. Actions open
 * confirmation dialogs, in-app activities or external intents, and clearing offline data first
 * goes through a storage permission flow. Footer views are wired after the list, and their clicks
 * come to this fragment's onClick.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.fonts.FontAwesomeIcons;
import app.logging.DebugLog;
import app.ads2.NetworkUtils;

import com.android.viewerlib.ViewerConfig;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.FeedActivities.ChooseLanguage;
import com.ralvotor.whitelabel.FeedActivities.FeedDatabaseHelper;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.FeedbackConfig;
import com.ralvotor.whitelabel.entity.designConfigs.MultipleSitesConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PersonalisationConfig;
import com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig;
import com.ralvotor.whitelabel.entity.designConfigs.ToolbarConfig;
import com.ralvotor.whitelabel.entity.designConfigs.TwinAppConfig;
import com.ralvotor.whitelabel.mvp.LoginContract;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.utilities.CategoryPreferenceDialog;
import com.ralvotor.whitelabel.other.utilities.FeedBackFormActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class SettingsFragment extends Fragment implements View.OnClickListener, LoginContract.LoginCallback {

    /**
     * Holds the hosting activity and is assigned in onCreateView; the builders, dialogs and click
     * handlers below all read it, so they only work once the view has been created.
     */
    Context context;
    private RecyclerView recyclerView;
    private SettingsAdapter adapter;
    /**
     * Set only by the one-argument constructor; when it is null or empty, tapping the category row
     * does nothing.
     */
    private ArrayList<Category> categories;
    /**
     * Read from the package info in onCreateView before initViews appends it to the version label;
     * if that lookup throws, it stays null and is appended as the text null.
     */
    private String versionName;
    private FeedDatabaseHelper bookmarkStore;
    private PlatformConfig platformConfig;
    private FeedbackConfig feedbackConfig;
    private TextView versionTV, copyrightTV;
    private LinearLayout brandingLayout;
    private ImageView fbIV, webIV, twitIV;
    /**
     * These start empty and initViews overwrites them from AppConfiguration; onClick parses them
     * as URIs for the footer buttons.
     */
    private String fbUrl = "", twitterUrl = "", websiteUrl = "";

    /**
     * When a fragment is recreated from saved state, Android uses the no-argument constructor, so
     * categories stays null on that path.
     */
    public SettingsFragment() {
    }

    public SettingsFragment(ArrayList<Category> categories) {
        this.categories = categories;
    }

    /**
     * Returns the rows in display order. Headers get no icon, no arrow and drawable id 0, while
     * actions get a Font Awesome icon, an arrow and an optional drawable id, where 0 means none.
     * The adapter later styles a row as a header because it has no icon, not because of the type
     * argument. This must run after loadPlatformConfig, because the Barc check at the end reads
     * the platformConfig field.
     */
    private ArrayList<SettingItem> buildSettingsItems() {

        ArrayList<SettingItem> items = new ArrayList<>();

        FeaturesConfig featuresConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig;
        PersonalisationConfig personalisationConfig = null;
        MultipleSitesConfig multipleSitesConfig = null;

        // When featuresConfig is null the personalisation lookup is skipped, and the
        // personalisation section is left out.
        if (featuresConfig != null) {
            personalisationConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.personalisationConfig;
        }

        if (personalisationConfig != null && personalisationConfig.isEnable()) {
            // The header takes its text from the config, but the action row uses the fixed
            // SELECT_CATEGORIES constant, which the adapter and the click handler both match on.
            addItem(items, null, personalisationConfig.getTitle(), 0, false, 0);
            addItem(items, FontAwesomeIcons.fa_check_square_o, NameConstant.SELECT_CATEGORIES, 1, true, 0);
        }

        //System
        addItem(items, null, NameConstant.system, 0, false, 0);
        addItem(items, FontAwesomeIcons.fa_trash, NameConstant.clearCache, 1, true, R.drawable.ic_clear_cache);

        TwinAppConfig twinAppConfig = null;
        // The try turns any break in the configuration chain into a null twinAppConfig, which only
        // hides the bookmarks row.
        try {
            twinAppConfig = AppConfiguration.getInstance().platFormConfig.twinAppConfig;
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Either flag is enough: with feeds disabled but the twin app flag on, the bookmarks row
        // still appears.
        if (AppConfiguration.getInstance(context).feedsEnabled || (twinAppConfig != null && twinAppConfig.isTwinApp())) {
            addItem(items, FontAwesomeIcons.fa_bookmark_o, NameConstant.clearBookmark, 1, true, R.drawable.ic_bookmarks);
        }
        if (AppConfiguration.getInstance(context).ePaperEnabled) {
            addItem(items, FontAwesomeIcons.fa_remove, NameConstant.clearOfflineData, 1, true, 0);
        }

        // A null anywhere in this chain leaves multipleSitesConfig null, and the language row is
        // then omitted.
        try {
            multipleSitesConfig = AppConfiguration.getInstance().platFormConfig.featuresConfig.multipleSitesConfig;
        }catch (Exception ex){
            ex.printStackTrace();
        }

        if(multipleSitesConfig != null && multipleSitesConfig.isMultipleSitesEnabled){
            addItem(items, FontAwesomeIcons.fa_language, NameConstant.selectLanguage, 1, true, 0);
        }

        addItem(items, FontAwesomeIcons.fa_file, NameConstant.blocked_news_sources, 1, true, R.drawable.ic_hide_story_from_source);

        addItem(items, null, NameConstant.feedback, 0, false, 0);
        addItem(items, FontAwesomeIcons.fa_mail_reply_all, NameConstant.sendFeedback, 1, true, R.drawable.ic_send_feedback);
        addItem(items, FontAwesomeIcons.fa_share, NameConstant.shareApp, 1, true, R.drawable.ic_share);
        addItem(items, FontAwesomeIcons.fa_star, NameConstant.rateUs, 1, true, R.drawable.ic_rate_us);

        addItem(items, null, NameConstant.more, 0, false, 0);
        addItem(items, FontAwesomeIcons.fa_info, NameConstant.aboutUs, 1, true, R.drawable.ic_about_us);
        addItem(items, FontAwesomeIcons.fa_lock, NameConstant.privacyPolicy, 1, true, R.drawable.ic_privacy_policy);
        addItem(items, FontAwesomeIcons.fa_file, NameConstant.termsConditions, 1, true, R.drawable.ic_terms);

        // The literal title must match, ignoring case, the literal checked in the click handler,
        // which routes this row to openWebPage.
        if(platformConfig != null && platformConfig.isBarcOpt){
            addItem(items, FontAwesomeIcons.fa_info, "Barc Policy", 1, true, 0);
        }

        return items;
    }

    /**
     * Wires the footer. The share row is hidden only when all three social URLs are empty;
     * otherwise each empty URL hides just its own button. This reads versionName, so it must run
     * after onCreateView has assigned it.
     */
    private void initViews(View view){

        fbUrl = AppConfiguration.getInstance().fb_page_url;
        twitterUrl = AppConfiguration.getInstance().twitter_url;
        websiteUrl = AppConfiguration.getInstance().website_url;

        if(TextUtils.isEmpty(fbUrl) && TextUtils.isEmpty(twitterUrl) && TextUtils.isEmpty(websiteUrl))
            view.findViewById(R.id.shareLL).setVisibility(View.GONE);

        fbIV = view.findViewById(R.id.fbIV);
        twitIV = view.findViewById(R.id.twitIV);
        webIV = view.findViewById(R.id.webIV);

        if(TextUtils.isEmpty(fbUrl))
            fbIV.setVisibility(View.GONE);
        if(TextUtils.isEmpty(twitterUrl))
            twitIV.setVisibility(View.GONE);
        if(TextUtils.isEmpty(websiteUrl))
            webIV.setVisibility(View.GONE);

        brandingLayout = view.findViewById(R.id.RWBrandingLayout);

        try {
            // If any link in this chain throws, the catch leaves the branding layout visible.
            if(!AppConfiguration.getInstance(context).platFormConfig.featuresConfig.RWBrandingEnabled)
                brandingLayout.setVisibility(View.GONE);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            // On failure feedbackConfig becomes null, and sendFeedback then falls back to email.
            feedbackConfig = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.feedbackConfig;
        } catch (Exception ex) {
            feedbackConfig = null;
        }

        copyrightTV = view.findViewById(R.id.copyrightTV);
        // The year is taken from the device clock once, when the view is created.
        copyrightTV.setText("© " + Calendar.getInstance().get(Calendar.YEAR) + ", All Rights Reserved");

        versionTV = view.findViewById(R.id.versionTV);
        // Appends to the text the layout already gives the label, so that text acts as a prefix.
        versionTV.setText(versionTV.getText() + versionName);

        // All four views share this fragment as their listener, and onClick tells them apart by
        // view id.
        fbIV.setOnClickListener(this);
        twitIV.setOnClickListener(this);
        webIV.setOnClickListener(this);
        brandingLayout.setOnClickListener(this);
    }

    private void openWebPage() {

        String link = NetworkUtils.getPolicyUrl(context);

        DebugLog.debug(link);

        if (!link.startsWith("http://") && !link.startsWith("https://"))
            link = "http://" + link;

        DebugLog.debug(link);

        Intent internetIntent = new Intent(context, WebViewActivity.class);
        internetIntent.putExtra("url", link);
        startActivity(internetIntent);
    }

    /**
     * Chooses the feedback channel. A missing config, a missing type, or a type exactly equal to
     * email (case-sensitive) opens the mail route. Any other type opens the in-app form, titled
     * from the config or from the default text when the config title is null or empty.
     */
    private void sendFeedback(){

        if(feedbackConfig == null || feedbackConfig.getType() == null)
            sendFeedbackEmail();

        else {

            if (feedbackConfig.getType().equals("email"))
                sendFeedbackEmail();

            else {
                Intent feedbackIntent = new Intent(context, FeedBackFormActivity.class);

                if (feedbackConfig.getTitleFromSettings() != null && !feedbackConfig.getTitleFromSettings().isEmpty())
                    feedbackIntent.putExtra("title", feedbackConfig.getTitleFromSettings());
                else
                    feedbackIntent.putExtra("title", "Please provide your feedback");

                startActivity(feedbackIntent);
            }
        }
    }

    /**
     * Builds a mailto URI with the subject and body as query parameters, so a mail app can prefill
     * them. The configured address replaces the built-in one only when it is non-null and
     * non-empty. The body lists model, OS version, resolution, manufacturer and app version, taken
     * from AnalyticsTracker.DeviceInfo.
     */
    private void sendFeedbackEmail() {

        Intent Email = new Intent(Intent.ACTION_VIEW);
        String email = "helpdesk@company.example";
        if (AppConfiguration.getInstance(context).feedbackEmail != null && !AppConfiguration.getInstance(context).feedbackEmail.equals("")) {
            email = AppConfiguration.getInstance(context).feedbackEmail;
        }

        AnalyticsTracker.DeviceInfo deviceInfo = new AnalyticsTracker.DeviceInfo(context);


        String subject = "Feedback For " + AppConfiguration.getInstance(context).appName + " Android App";
        String body = "\tDevice Info :" + "\n" +
                "\tModel Name : " + deviceInfo.model() + "\n" +
                "\tAndroid OS Version : " + deviceInfo.androidVersion() + "\n" +
                "\tMobile Resolution : " + deviceInfo.resolution() + "\n" +
                "\tManufacturer : " + deviceInfo.manufacturer() + "\n" +
                "\tApplication Version : " + deviceInfo.appVersion() + "\n\n";

        Email.setData(Uri.parse("mailto:" + email + "?subject=" + subject + "&body=" + body));
        startActivity(Email);
    }

    private void requestStoragePermission() {
        // Request code 1234 must match the check in onRequestPermissionsResult, which receives the
        // user's answer.
        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1234);
    }

    /**
     * The steps run in a set order. The context is assigned first because everything after reads
     * it. The platform config is loaded before the rows are built because the Barc row depends on
     * it. The version name is read before initViews appends it to the label.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        context = getActivity();

        bookmarkStore = FeedDatabaseHelper.getInstance(context);

        recyclerView = view.findViewById(R.id.settingRV);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        // Fills platformConfig, which buildSettingsItems checks for the Barc row.
        loadPlatformConfig();

        ArrayList<SettingItem> items = buildSettingsItems();
        adapter = new SettingsAdapter(context, items);
        recyclerView.setAdapter(adapter);

        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;

            // This sits in the same try, so a failure reading the package info also skips the
            // screen tracking.
            AnalyticsTracker.getInstance(context).trackScreen("Setting Page", context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initViews(view);

        return view;
    }

    /**
     * Appends one row. The type argument is passed on but has no effect on later styling; icon and
     * iconRes decide how the adapter draws the row.
     */
    private void addItem(ArrayList<SettingItem> items, FontAwesomeIcons icon, String title, int type, boolean arrowVisible, int iconRes) {
        SettingItem item = new SettingItem();
        item.setIcon(icon);
        item.setIconRes(iconRes);
        item.setTitle(title);
        item.setType(type);
        item.setArrow(arrowVisible);
        items.add(item);
    }

    /**
     * Holds the data for one row. The title is both the shown label and the key the click handler
     * matches.
     */
    public class SettingItem {
        FontAwesomeIcons icon;
        int iconRes;
        String title;
        boolean hasArrow;

        public FontAwesomeIcons getIcon() {
            return icon;
        }

        public int getIconRes() {
            return iconRes;
        }

        public String getTitle() {
            return title;
        }

        public boolean hasArrow() {
            return hasArrow;
        }

        public void setType(int type) {
            // The type is not stored.
        }

        public void setArrow(boolean hasArrow) {
            this.hasArrow = hasArrow;
        }

        public void setIcon(FontAwesomeIcons icon) {
            this.icon = icon;
        }

        public void setIconRes(int iconRes) {
            this.iconRes = iconRes;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Binds SettingItem rows to views. Its own context field shadows the fragment's field, though
     * both hold the same activity here.
     */
    public class SettingsAdapter extends RecyclerView.Adapter<SettingsAdapter.SettingViewHolder> {

        private Context context;
        private ArrayList<SettingItem> items;
        private boolean iconFromRes = false;

        public SettingsAdapter(Context context, ArrayList<SettingItem> items) {
            this.context = context;
            this.items = items;

            // The drawable-icon flag is read once, at construction. When featuresConfig is null
            // the flag stays false and every action row uses its font icon.
            if(AppConfiguration.getInstance(context).platFormConfig.featuresConfig != null)
                iconFromRes = AppConfiguration.getInstance(context).platFormConfig.featuresConfig.isSettingsIconFromRes();
        }

        @NonNull
        @Override
        public SettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.settings_list_item, parent, false);
            return new SettingViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull SettingViewHolder holder, int position) {

            String title = items.get(position).getTitle();

            // For the category row, the characters from offset 19 to the end of the constant are
            // drawn at 75 percent size in a dark grey. The constant needs at least 19 characters,
            // otherwise setSpan rejects the range.
            if (title.equalsIgnoreCase(NameConstant.SELECT_CATEGORIES)) {
                SpannableString s = new SpannableString(NameConstant.SELECT_CATEGORIES);
                s.setSpan(new RelativeSizeSpan(0.75f), 19, NameConstant.SELECT_CATEGORIES.length(), 0); // set size
                s.setSpan(new ForegroundColorSpan(Color.parseColor("#333131")), 19, NameConstant.SELECT_CATEGORIES.length(), 0);// set color
                holder.titleView.setText(s);

            } else {
                holder.titleView.setText(title);
            }

            FontAwesomeIcons icon = items.get(position).getIcon();
            int iconRes = items.get(position).getIconRes();

            DebugLog.debug("LOG_TAG", "resource icon: " + iconRes);
            DebugLog.debug("LOG_TAG", "icon from config: " + iconFromRes);

            // The icon is chosen in priority order: a drawable when the config asks for drawables
            // and the row has one, then a font icon, and otherwise header styling. For example,
            // the category row has iconRes 0, so it shows its font icon even when iconFromRes is
            // true.
            if(iconFromRes && iconRes != 0){
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageResource(iconRes);
            }

            else if (icon != null) {
                holder.iconView.setVisibility(View.VISIBLE);

                IconDrawable iconDrawable = new IconDrawable(context, icon);
                iconDrawable.color(Color.parseColor("#1b1b1b"));
                iconDrawable.actionBarSize();
                holder.iconView.setImageDrawable(iconDrawable);

            } else {
                // Header styling. The height of 130 and the margins are raw pixel values, so how
                // they look depends on screen density.
                holder.iconView.setVisibility(View.GONE);

                holder.titleView.setTextSize(18);
                holder.titleView.setTypeface(null, Typeface.BOLD);
                holder.titleView.setTextColor(Color.parseColor("#212121"));
                holder.itemLayout.setBackgroundColor(Color.parseColor("#e6e6e6"));
                holder.itemLayout.getLayoutParams().height = 130;

                // This cast assumes the title sits inside a RelativeLayout in settings_list_item,
                // because ALIGN_PARENT_BOTTOM is a RelativeLayout rule.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.titleView.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.setMargins(10, 0, 0, 20);

                holder.titleView.setLayoutParams(params);
            }

            if (items.get(position).hasArrow()) {
                holder.arrowView.setVisibility(View.VISIBLE);
            } else
                holder.arrowView.setVisibility(View.GONE);

            // Each bind attaches a new listener that captures the current position.
            setItemClickListener(position, holder.itemLayout);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * At click time the listener looks up the row title and compares it, ignoring case, with
         * each constant in turn; the first match wins. Header titles match no branch, so tapping a
         * header does nothing.
         */
        private void setItemClickListener(final int position, View view) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String title = items.get(position).getTitle();

                    if (title.equalsIgnoreCase(NameConstant.clearCache)) {
                        showClearCacheDialog();
                    } else if (title.equalsIgnoreCase(NameConstant.clearOfflineData)) {

                        // Without storage permission, a LoginContract explanation is shown with
                        // this fragment as the callback. Its onPermissionRequired starts the
                        // system request, and a grant reopens the clear dialog through
                        // onRequestPermissionsResult.
                        if (ContextCompat.checkSelfPermission(context,
                                Manifest.permission.READ_EXTERNAL_STORAGE) != (PackageManager.PERMISSION_GRANTED)) {

                            LoginContract contract = new LoginContract(context, "Access Storage", context.getString(R.string.external_storage_permission_text));
                            contract.setCallback(SettingsFragment.this);
                            contract.init();
                            contract.show();

                        } else {
                            showClearOfflineDialog();
                        }

                    } else if (title.equalsIgnoreCase(NameConstant.clearBookmark)) {
                        showClearBookmarksDialog();
                    } else if (title.equalsIgnoreCase(NameConstant.selectLanguage)) {
                        Intent intent = new Intent(context, ChooseLanguage.class);
                        // This starts the activity through the context, not the fragment, so no
                        // result comes back to onActivityResult.
                        context.startActivity(intent);
                    } else if (title.equalsIgnoreCase(NameConstant.sendFeedback)) {
                        sendFeedback();
                    } else if (title.equalsIgnoreCase(NameConstant.shareApp)) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, Helper.getShareText(context) + "\n" + AppConfiguration.getInstance(context).appUrl);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, Helper.getShareSubject(context));
                        shareIntent.setType("text/plain");
                        Intent chooser = Intent.createChooser(shareIntent, "Share Using...");
                        // Request code 1 sends the return from the chooser to onActivityResult,
                        // which logs share_app.
                        startActivityForResult(chooser, 1);
                    } else if (title.equalsIgnoreCase(NameConstant.rateUs)) {

                        Intent goToMarket = new Intent(Intent.ACTION_VIEW);

                        // When appTestPackageName is empty, the store page for this app's own
                        // package opens; otherwise the store page for the configured package
                        // opens.
                        if (AppConfiguration.appTestPackageName.equalsIgnoreCase(""))
                            goToMarket.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        else {
                            goToMarket.setData(Uri.parse("market://details?id=" + AppConfiguration.appTestPackageName));
                        }
                        startActivity(goToMarket);

                    } else if (title.equalsIgnoreCase(NameConstant.aboutUs)) {
                        // About, privacy, terms and licenses all open ContentActivity and differ
                        // only in the content extra, which carries the matching constant.
                        Intent intentReward = new Intent(context, ContentActivity.class);
                        intentReward.putExtra("content", NameConstant.aboutUs);
                        startActivity(intentReward);
                    } else if (title.equalsIgnoreCase(NameConstant.privacyPolicy)) {
                        Intent intentReward = new Intent(context, ContentActivity.class);
                        intentReward.putExtra("content", NameConstant.privacyPolicy);
                        startActivity(intentReward);
                    } else if (title.equalsIgnoreCase(NameConstant.termsConditions)) {
                        Intent intentReward = new Intent(context, ContentActivity.class);
                        intentReward.putExtra("content", NameConstant.termsConditions);
                        startActivity(intentReward);
                    } else if (title.equalsIgnoreCase(NameConstant.blocked_news_sources)) {

                        Intent intent = new Intent(context, BlockedNewsSourcesActivity.class);
                        startActivity(intent);

                    } else if (title.equalsIgnoreCase(NameConstant.licenses)) {
                        Intent intentReward = new Intent(context, ContentActivity.class);
                        intentReward.putExtra("content", NameConstant.licenses);
                        startActivity(intentReward);
                    } else if (title.equalsIgnoreCase(NameConstant.SELECT_CATEGORIES)) {

                        ToolbarConfig toolbarConfig = AppConfiguration.getInstance(context).design.toolbarConfig;
                        // The dialog opens only when categories is non-empty; otherwise the tap
                        // has no effect.
                        if (categories != null && categories.size() > 0) {
                            CategoryPreferenceDialog catDialog = new CategoryPreferenceDialog(context, categories, toolbarConfig);
                            /** Set Done Listener for Done Button Click in Category Dialog */
                            catDialog.setDoneListener(new CategoryPreferenceDialog.OnDoneListener() {
                                @Override
                                public void onDone() {
                                    // The Snackbar needs the activity's content view. If the cast
                                    // or the lookup throws, a Toast shows the same message
                                    // instead.
                                    try {
                                        Snackbar.make(((Activity) context).findViewById(android.R.id.content), "Categories Updated Successfully", Snackbar.LENGTH_SHORT).show();
                                    } catch (Exception ex) {
                                        Toast.makeText(context, "Categories Updated Successfully", Toast.LENGTH_SHORT).show();
                                        ex.printStackTrace();
                                    }
                                }
                            });
                            catDialog.showCategoryDialog(false);
                        }
                    } else if(title.equalsIgnoreCase("Barc Policy")){
                        openWebPage();
                    }
                }
            });
        }

        /**
         * Looks up the row's title, arrow, icon and container views once, when the holder is
         * created, so later binds reuse them.
         */
        public class SettingViewHolder extends RecyclerView.ViewHolder {

            private TextView titleView;
            private ImageView arrowView;
            private ImageView iconView;
            private RelativeLayout itemLayout;

            public SettingViewHolder(View itemView) {
                super(itemView);

                titleView = itemView.findViewById(R.id.item);
                arrowView = itemView.findViewById(R.id.arrow_iconIV);
                iconView = itemView.findViewById(R.id.item_iconIV);
                itemLayout = itemView.findViewById(R.id.itemLL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fbIV:
                Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(fbUrl));
                startActivity(fbIntent);
                break;

            case R.id.twitIV:
                Intent twitIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(twitterUrl));
                startActivity(twitIntent);
                break;

            case R.id.webIV:
                Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl));
                startActivity(webIntent);
                break;

            case R.id.RWBrandingLayout:
                Intent brandIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://mobi.company.example/"));
                startActivity(brandIntent);
                break;
        }
    }

    /**
     * Yes clears all bookmarks through the FeedDatabaseHelper instance taken in onCreateView, and
     * No just dismisses the dialog.
     */
    private void showClearBookmarksDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Bookmarks");
        builder.setMessage("Are you sure you want to clear your saved articles")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        bookmarkStore.clearBookmarks();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Yes deletes the app cache directory tree and then shows the cleared message. The clear_cache
     * event with value 1 is logged only when every deletion succeeded. The directory itself is
     * removed as well, because deleteRecursively deletes its argument last. No logs the event with
     * value 0.
     */
    private void showClearCacheDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Cache Data");
        builder.setMessage("Are you sure you want to clear your Cache")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        File dir = context.getCacheDir();
                        if (dir != null && dir.isDirectory()) {
                            boolean success = deleteRecursively(dir);
                            if (success)
                                AnalyticsTracker.getInstance(context).logEvent("clear_cache", 1);
                        }

                        Snackbar.make(getActivity().findViewById(android.R.id.content), "Cache has been cleared", Snackbar.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AnalyticsTracker.getInstance(context).logEvent("clear_cache", 0);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Yes delegates the clearing to ViewerConfig and logs value 1, and No logs value 0. This
     * dialog opens only once storage permission is held.
     */
    private void showClearOfflineDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Offline Data");
        builder.setMessage("Are you sure you want to clear your offline history for e-paper")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        ViewerConfig.getInstance().clearOfflineData(context);
                        AnalyticsTracker.getInstance(context).logEvent("clear_offline_data", 1);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        AnalyticsTracker.getInstance(context).logEvent("clear_offline_data", 0);
                    }
                });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Deletes depth first: the children, then the directory itself, stopping at the first failure
     * and returning false with the remaining entries left in place. For example, a directory
     * holding file f and subdirectory B with file g loses g and B, and f, in the order list
     * returns, and is then deleted itself. A plain file is simply deleted.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    @Override
    public void onPermissionGranted() {

    }

    @Override
    public void onPermissionRequired() {
        requestStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1234) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showClearOfflineDialog();
            }
        }
    }

    /**
     * Loads platformConfig once and keeps it for later calls. If the lookup throws, the field is
     * set to null, which hides the Barc row.
     */
    private void loadPlatformConfig() {
        try {
            if (platformConfig == null)
                platformConfig = AppConfiguration.getInstance(context).platFormConfig;
        } catch (Exception ex) {
            platformConfig = null;
            ex.printStackTrace();
        }

        if(platformConfig != null && platformConfig.featuresConfig != null){
            platformConfig.featuresConfig.isSettingsIconFromRes();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 1) {
                AnalyticsTracker.getInstance(context).logEvent("share_app", 1);
            } else if (requestCode == 2) {
                AnalyticsTracker.getInstance(context).logEvent("send_feedback,", 1);
            }
        } else {
            if (requestCode == 1) {
                AnalyticsTracker.getInstance(context).logEvent("share_app", 1);
            } else if (requestCode == 2) {
                AnalyticsTracker.getInstance(context).logEvent("send_feedback,", 1);
            }
        }
    }
}
