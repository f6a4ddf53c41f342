package com.ralvotor.whitelabel.other.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.TypedValue;

import com.ralvotor.whitelabel.entity.AppConfiguration;

import org.json.JSONObject;

/**
 * Static helpers shared by the screens: preferences, config URLs, sharing, feed card binding,
 * e-paper and home screen actions. It also holds static pager state (enabled, pendingFlag) that
 * the screens share.
 */
public class Helper {

    /*--Shared preferences: "file" is the SharedPreferences file name--*/
    public static String getStringPreference(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key reads as the empty string, so callers test isNotEmpty.
        return prefs.getString(key, "");
    }

    public static void saveStringPreference(Context context, String file, String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // apply writes to disk in the background. The next read in this process already sees the
        // new value.
        prefs.edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String file, String key, boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void saveBooleanPreference(Context context, String file, String key, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).apply();
    }

    public static long getLongPreference(Context context, String file, String key) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // A missing key reads as 0.
        return prefs.getLong(key, 0);
    }

    public static void saveLongPreference(Context context, String file, String key, long value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putLong(key, value).apply();
    }

    public static int getIntPreference(Context context, String file, String key, int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static void saveIntPreference(Context context, String file, String key, int value) {
        SharedPreferences prefs = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).apply();
    }

    /*--Hidden in native code--*/
    public static native String stringFromJNI(String key);

    public static boolean isNotEmpty(String value) {
        // Both null and "" count as empty. A string of spaces counts as content.
        return value != null && !value.isEmpty();
    }

    /**
     * Config flags come as 1/0 or true/false. A null object throws.
     */
    public static boolean getBooleanFromJson(JSONObject jsonObject, String key) {
        // opt returns the raw value unconverted, so a real Boolean is taken as it is.
        Object value = jsonObject.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Anything else is true only when it reads as the number 1: 1 and "1" give true, while 2,
        // "yes" and a missing key give false.
        return jsonObject.optInt(key) == 1;
    }

    public static float dpToPx(Context context, float dp) {
        // For example, 2 dp at density 2.75 gives 5.5 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Installed version name, or null when it cannot be read.
     */
    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /*--Logs are printed only in a debuggable build--*/
    public static boolean isLoggingEnabled(Context context) {
        // FLAG_DEBUGGABLE comes from the manifest's debuggable attribute, which debug builds set.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * Config API of the test package and version when set, else of the site the user chose
     * (ChooseLanguage: the language key is the site's package), else of this app.
     */
    public static String getAppConfigUrl(Context context) {
        // The chooser's preference file is named after its class. No choice reads as empty and
        // falls through to this app's package.
        String selectedSite = getStringPreference(context, "com.ralvotor.whitelabel.FeedActivities.ChooseLanguage", com.ralvotor.whitelabel.entity.NameConstant.SELECTED_LANGUAGE_PACKAGENAME);
        String packageName = isNotEmpty(AppConfiguration.appTestPackageName) ? AppConfiguration.appTestPackageName
                : isNotEmpty(selectedSite) ? selectedSite : context.getPackageName();
        String versionName = isNotEmpty(AppConfiguration.versionName) ? AppConfiguration.versionName : getAppVersionName(context);
        // A null version name is written into the path as "null".
        return AppConfiguration.API_BASE_STAGING + "v3/app/config/package/" + packageName + "/version/" + versionName + "/platform/android";
    }

    /**
     * The story object the feed APIs are asked for (config settings.category_obj, "lite" by
     * default): the last part of a feed URL.
     */
    public static String getRequestObject(Context context) {
        return AppConfiguration.getInstance(context).platFormConfig.objectCategory;
    }

    /**
     * Sets up what the screens log for a start that skipped the splash (a push or a link opens the
     * story or hub screen directly).
     */
    public static void initialize(Context context) {
        // Debug logging follows the build: it is on only when the app is debuggable.
        app.logging.DebugLog.enabled = isLoggingEnabled(context);
    }

    public static void startHomeActivity(Activity activity) {
        // A multi-site app first asks for the site (language); the chooser records that it was
        // shown in the splash's "multiplesites" preference.
        com.ralvotor.whitelabel.entity.designConfigs.FeaturesConfig featuresConfig = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig;
        // A missing featuresConfig or multipleSitesConfig counts as a single-site app.
        if (featuresConfig != null && featuresConfig.multipleSitesConfig != null && featuresConfig.multipleSitesConfig.isMultipleSitesEnabled
                && !getBooleanPreference(activity, com.ralvotor.whitelabel.commonActivites.AppConfigSplashScreen.class.getName(), com.ralvotor.whitelabel.entity.NameConstant.MULTIPLE_SITES, false)) {
            activity.startActivity(new Intent(activity, com.ralvotor.whitelabel.FeedActivities.ChooseLanguage.class));
            // Finishing keeps the calling screen off the back stack, so Back from the next screen
            // does not return to it.
            activity.finish();
            return;
        }
        Intent intent = new Intent(activity, com.ralvotor.whitelabel.FeedActivities.MainActivityNewDesign.class);
        activity.startActivity(intent);
        activity.finish();
    }

    /*--Story pager state: enabled is set once the pager is shown; pendingFlag tells whether the
    story just swiped away was a video--*/
    public static boolean enabled;
    public static boolean pendingFlag;

    /*--Opening a story--*/

    /**
     * Opens the story screen on stories[position]. The list goes over through NewsStoryHolder as a
     * copy, because the story screen adds the pages it loads to its list. category and currentPage
     * let it load the category's next pages; referrer names where the reader came from. The result
     * comes back under requestCode.
     */
    public static void launchStoryDetail(Activity activity, java.util.ArrayList<com.ralvotor.whitelabel.entity.NewsStory> stories, int position,
                                         int requestCode, com.ralvotor.whitelabel.entity.Category category, int currentPage, String referrer) {
        com.ralvotor.whitelabel.FeedActivities.NewsStoryHolder.setNewsStories(new java.util.ArrayList<>(stories));
        Intent intent = new Intent(activity, com.ralvotor.whitelabel.FeedActivities.StoryDetailActivity.class);
        // position goes as a String, so it must be read back with getStringExtra; getIntExtra
        // would give the default.
        intent.putExtra("position", String.valueOf(position));
        if (category != null) {
            intent.putExtra("category", category);
        }
        intent.putExtra("current_page", currentPage);
        intent.putExtra("story_referrer", referrer);
        activity.startActivityForResult(intent, requestCode);
    }

    /*--Sharing a story--*/

    /**
     * Shares the story as text: its title (unless the config hides it), link, the app's footer and
     * the app's store link.
     */
    public static void shareStory(com.ralvotor.whitelabel.entity.NewsStory story, Activity activity) {
        AnalyticsTracker.getInstance(activity).trackStoryShare(story);
        boolean hideStoryTitle = AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null
                && AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.hideStoryTitleFromShareText;
        // Title, share URL, footer and store link, one per line. With the title hidden, the text
        // starts at the link.
        String shareText = (hideStoryTitle ? "" : story.title + "\n") + story.shareUrl + "\n" + getShareFooter(activity)
                + "\n" + AppConfiguration.getInstance(activity).appUrl;
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        // The subject keeps the title even when the text leaves it out.
        intent.putExtra(Intent.EXTRA_SUBJECT, story.title);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Shares the story as a card image drawn in the container, or as text when the config turns
     * card sharing off.
     */
    public static void shareStory(com.ralvotor.whitelabel.entity.NewsStory story, Activity activity, android.widget.LinearLayout container) {
        if (AppConfiguration.getInstance(activity).platFormConfig.disableCardShare) {
            shareStory(story, activity);
        } else {
            // The helper object is not kept; creating it is the whole call.
            new com.ralvotor.whitelabel.other.utilities.StoryShareHelper(activity, story, container, "");
        }
    }

    public static String getShareFooter(Context context) {
        return context.getString(com.ralvotor.whitelabel.dainikprabhat.R.string.share_footer);
    }

    /**
     * The text that recommends the app (the store link follows it); getShareSubject is its subject.
     */
    public static String getShareText(Context context) {
        return context.getString(com.ralvotor.whitelabel.dainikprabhat.R.string.share_app_text, AppConfiguration.getInstance(context).appName);
    }

    public static String getShareSubject(Context context) {
        return AppConfiguration.getInstance(context).appName;
    }

    /**
     * Whether a "yyyy-MM-dd HH:mm:ss" time (the API's format) has passed.
     */
    public static boolean isExpired(String time) throws java.text.ParseException {
        // Parsed in the device's time zone. Text in another format throws ParseException to the
        // caller.
        java.util.Date date = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).parse(time);
        return date.getTime() < System.currentTimeMillis();
    }

    /*--Feed cards--*/

    public static android.util.DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static boolean isNetworkAvailable(Context context) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as offline.
        android.net.NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void launchEpaper(Activity activity) {
        activity.startActivity(new Intent(activity, com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity.class));
    }

    /**
     * A link that leaves the app: one that is not http(s), such as a store or mail link.
     */
    public static boolean isExternalUrl(String url) {
        return isNotEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://");
    }

    /**
     * The card's byline line: the author and the publish date, each when the card shows it, in the
     * card's colours and joined by its separator.
     */
    public static CharSequence getByline(com.ralvotor.whitelabel.entity.NewsStory story, com.ralvotor.whitelabel.entity.designConfigs.CardConfig cardConfig, Activity activity) {
        android.text.SpannableStringBuilder byline = new android.text.SpannableStringBuilder();
        // The author shows only when the card enables it and the story has one.
        if (cardConfig.isByLineEnable && isNotEmpty(story.byLine)) {
            appendColored(byline, story.byLine, cardConfig.byLineColor);
        }
        if (cardConfig.isDateLabelEnable && isNotEmpty(story.dateString)) {
            // The separator goes in only after an author, so a date on its own has no leading
            // separator.
            if (byline.length() > 0) appendColored(byline, cardConfig.byLineAndDateSeprator, cardConfig.byLineColor);
            // dateString holds epoch seconds. A value that is not a number is shown as it is.
            appendColored(byline, formatDate(story.dateString, "dd MMM yyyy, hh:mm a"), cardConfig.dateFontColor);
        }
        return byline;
    }

    private static void appendColored(android.text.SpannableStringBuilder builder, String text, String color) {
        int start = builder.length();
        builder.append(text);
        // parseColor throws on a colour string it cannot read, so card colours must be like
        // "#RRGGBB" or "#AARRGGBB".
        builder.setSpan(new android.text.style.ForegroundColorSpan(android.graphics.Color.parseColor(color)), start, builder.length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Reading time at 200 words a minute, at least one minute.
     */
    public static String getReadTime(int wordCount) {
        // Rounded up to whole minutes: 0 words gives 1 min, 200 gives 1, 201 gives 2 and 1000
        // gives 5.
        return Math.max(1, (wordCount + 199) / 200) + " min read";
    }

    /**
     * Shows the play icon on a video story (or any story of a video category, forVideoCategory)
     * and the gallery icon on a gallery, each when the card enables it, with the dark mark behind
     * the icon; other stories show neither.
     */
    public static void setMediaIcon(com.ralvotor.whitelabel.entity.NewsStory story, android.widget.ImageView icon, boolean forVideoCategory, Activity activity,
                                    boolean galleryIconEnabled, boolean videoIconEnabled, android.view.View mark) {
        if (icon == null) return;
        int iconRes = 0;
        // Video comes first, so a story that is both a video and a gallery shows the play icon.
        if (videoIconEnabled && (forVideoCategory || story.isVideo || isNotEmpty(story.youTubeUrl))) {
            iconRes = android.R.drawable.ic_media_play;
        } else if (galleryIconEnabled && story.isGallery) {
            iconRes = android.R.drawable.ic_menu_gallery;
        }
        // With no icon, the previous image stays set but the view is hidden.
        if (iconRes != 0) icon.setImageResource(iconRes);
        icon.setVisibility(iconRes != 0 ? android.view.View.VISIBLE : android.view.View.GONE);
        if (mark != null) mark.setVisibility(iconRes != 0 ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * The pin mark of a pinned story, when the config turns the pin-post look on.
     */
    public static void setWatermark(com.ralvotor.whitelabel.entity.NewsStory story, android.view.View watermark) {
        if (watermark == null) return;
        boolean pinUi = false;
        try {
            // Any failure reading the config, such as a null featuresConfig, leaves the pin look
            // off.
            pinUi = AppConfiguration.getInstance().platFormConfig.featuresConfig.isPinPost;
        } catch (Exception e) {
            e.printStackTrace();
        }
        watermark.setVisibility(pinUi && story.isPinPost ? android.view.View.VISIBLE : android.view.View.GONE);
    }

    /**
     * Dims the image, title and byline of a story the user has read (its id is in readIds).
     */
    public static void markReadState(android.widget.ImageView image, android.widget.ImageView imageBG, android.widget.TextView title, android.widget.TextView byline,
                                     com.ralvotor.whitelabel.entity.NewsStory story, Activity activity, java.util.ArrayList<String> readIds) {
        // A null readIds means nothing has been read. Read stories are drawn at half opacity.
        float alpha = readIds != null && readIds.contains(story.postId) ? 0.5f : 1f;
        // Any of the four views may be null and is then skipped.
        for (android.view.View view : new android.view.View[]{image, imageBG, title, byline}) {
            if (view != null) view.setAlpha(alpha);
        }
    }

    /**
     * The card's menu button: shown when the card has a context menu and sharing is on; a tap
     * shares the story (as a card drawn in shareContainer).
     */
    public static void bindGlowView(android.view.View glowView, com.ralvotor.whitelabel.entity.NewsStory story, com.ralvotor.whitelabel.entity.designConfigs.CardConfig cardConfig,
                                    Activity activity, boolean shareDisabled, android.widget.LinearLayout shareContainer) {
        if (glowView == null) return;
        if (cardConfig.isContextMenu() && !shareDisabled) {
            glowView.setVisibility(android.view.View.VISIBLE);
            // The listener captures this story, so rebinding a reused view replaces it.
            glowView.setOnClickListener(v -> shareStory(story, activity, shareContainer));
        } else {
            glowView.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Lets a card's image reach its rounded corners, with no inner padding.
     */
    public static void applyCardStyle(Activity activity, androidx.cardview.widget.CardView card) {
        card.setPreventCornerOverlap(false);
        card.setUseCompatPadding(false);
    }

    /**
     * Height of the thin strip under a section header.
     */
    public static int getSeekBarHeight(Activity activity) {
        // The cast truncates: 2 dp is 6 px at density 3, and 5.5 px at density 2.75 becomes 5.
        return (int) dpToPx(activity, 2);
    }

    /**
     * An epoch time in seconds (as the API sends dates) in the given pattern; a value that is not a
     * number comes back as it is.
     */
    public static String formatDate(String epochSeconds, String pattern) {
        try {
            // Seconds are scaled to milliseconds, e.g. "1700000000" becomes 1700000000000 ms, and
            // shown in the device's time zone. A null string also fails to parse and comes back as
            // null.
            return new java.text.SimpleDateFormat(pattern, java.util.Locale.ENGLISH).format(new java.util.Date(Long.parseLong(epochSeconds) * 1000));
        } catch (NumberFormatException e) {
            return epochSeconds;
        }
    }

    public static void showToast(Context context, String message) {
        android.widget.Toast.makeText(context, message, android.widget.Toast.LENGTH_SHORT).show();
    }

    /*--Language / site choice, My Feed categories, toolbar--*/

    /**
     * The sites this app can show, one per language: name, locale, language key (the package the
     * site's config is published under; breaking news and notifications are asked for in it) and
     * the text of the chooser's Go button.
     */
    public static java.util.ArrayList<com.ralvotor.whitelabel.FeedActivities.LanguageItem> getLanguageList() {
        java.util.ArrayList<com.ralvotor.whitelabel.FeedActivities.LanguageItem> languages = new java.util.ArrayList<>();
        languages.add(languageItem(1, "मराठी", "mr", "com.ralvotor.whitelabel.dainikprabhat", "पुढे चला"));
        languages.add(languageItem(2, "English", "en", "com.ralvotor.whitelabel.dainikprabhat.english", "Continue"));
        return languages;
    }

    private static com.ralvotor.whitelabel.FeedActivities.LanguageItem languageItem(int id, String name, String locale, String languageKey, String buttonText) {
        com.ralvotor.whitelabel.FeedActivities.LanguageItem item = new com.ralvotor.whitelabel.FeedActivities.LanguageItem();
        item.setId(id);
        item.setName(name);
        item.setLocale(locale);
        item.setLanguageKey(languageKey);
        item.setButtonText(buttonText);
        return item;
    }

    /**
     * Skip on the category chooser: My Feed stays as it is and the home screen opens.
     */
    public static void skipCategorySelection(Context context) {
        // context must be an Activity; any other context throws ClassCastException.
        startHomeActivity((Activity) context);
    }

    /**
     * Gives the screen's action bar the config's toolbar colour.
     */
    public static void applyToolbarTheme(androidx.appcompat.app.AppCompatActivity activity) {
        String toolbarColor = AppConfiguration.getInstance(activity).design.toolbarConfig.toolbarColor;
        // Needs a screen with a support action bar and a toolbar colour parseColor can read, e.g.
        // "#D32F2F".
        activity.getSupportActionBar().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.parseColor(toolbarColor)));
    }

    /*--E-paper--*/

    /**
     * Keeps a list of Serializable items in preferences (Java serialization, Base64 text).
     */
    public static void saveListPreference(Context context, String file, String key, java.util.ArrayList<? extends java.io.Serializable> list) {
        try {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(bytes);
            // The list and every item in it must be Serializable. On an IOException, the stored
            // value is left unchanged.
            out.writeObject(list);
            out.close();
            // NO_WRAP keeps the Base64 on one line, and getListPreference decodes with the same
            // flag.
            saveStringPreference(context, file, key, android.util.Base64.encodeToString(bytes.toByteArray(), android.util.Base64.NO_WRAP));
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The list saveListPreference kept, or defaultValue when there is none or it cannot be read.
     */
    @SuppressWarnings("unchecked")
    public static <T extends java.io.Serializable> java.util.ArrayList<T> getListPreference(Context context, String file, String key, java.util.ArrayList<T> defaultValue) {
        String stored = getStringPreference(context, file, key);
        if (!isNotEmpty(stored)) {
            return defaultValue;
        }
        try {
            java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(android.util.Base64.decode(stored, android.util.Base64.NO_WRAP)));
            // The cast is unchecked, so a list stored with another item type fails only where an
            // item is used. Read errors, such as a class changed since saving, give defaultValue.
            return (java.util.ArrayList<T>) in.readObject();
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Grid columns for a screen this many pixels wide: about one per 300 px, at least 2.
     */
    public static int getGridColumnCount(int widthPixels) {
        // For example, 1080 px gives 3 columns, 1440 px gives 4, and 500 px gives the minimum of
        // 2.
        return Math.max(2, widthPixels / 300);
    }

    public static int getColumnCount(Context context) {
        return getGridColumnCount(getDisplayMetrics(context).widthPixels);
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    /**
     * A date the API sends as epoch seconds, as "12 Dec 2024".
     */
    public static String formatDate(String epochSeconds) {
        return formatDate(epochSeconds, "dd MMM yyyy");
    }

    /**
     * HTML text from the API as plain text; null stays null.
     */
    public static String formatText(String html) {
        // fromHtml turns tags and entities such as &amp; into text. trim drops the blank lines
        // that paragraph tags leave at the ends.
        return html == null ? null : android.text.Html.fromHtml(html).toString().trim();
    }

    /**
     * Offers the text to the apps that can share it; the subject (or an image link) goes along.
     */
    public static void shareContent(String text, String subject, Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, "Share via"));
    }

    /**
     * Closes every screen of the app's task.
     */
    public static void exitApp(Activity activity) {
        // Finishes this screen and those below it with the same affinity. The process itself is
        // not ended here.
        activity.finishAffinity();
    }

    /**
     * Push is taken by every device but Amazon's, which have no Google push service.
     */
    public static boolean isDeviceSupported() {
        // Compared ignoring case, so "amazon" matches too.
        return !"Amazon".equalsIgnoreCase(android.os.Build.MANUFACTURER);
    }

    /**
     * Opens an e-paper title's screen.
     */
    public static void openTitle(com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity title, Activity activity) {
        Intent intent = new Intent(activity, com.ralvotor.whitelabel.EPaper.TitleDescriptionActivity.class);
        intent.putExtra("title_object", title);
        intent.putExtra("title_id", title.getTitleId());
        activity.startActivity(intent);
    }

    /**
     * Sets up the e-paper reader library for this app: its context and, when e-paper ads are on,
     * the banner unit under free issues.
     */
    public static void initViewer(Context appContext) {
        com.android.viewerlib.ViewerConfig.getInstance().init(appContext);
        com.ralvotor.whitelabel.entity.designConfigs.EpaperAdsConfig adsConfig = AppConfiguration.getInstance(appContext).platFormConfig.epaperAdsConfig;
        if (adsConfig != null && adsConfig.status) {
            // With e-paper ads off, no banner unit is set here.
            com.android.viewerlib.ViewerConfig.getInstance().setBannerAdUnitId(adsConfig.viewrAd);
        }
    }

    /*--Photo gallery--*/

    /**
     * A well-formed http(s) address.
     */
    public static boolean isValidUrl(String url) {
        return isNotEmpty(url) && android.webkit.URLUtil.isNetworkUrl(url) && android.util.Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * The active network reaches the internet (Android has checked it), not just a local link.
     */
    public static boolean isInternetReachable(Context context) {
        // Network validation needs API 23 (Android 6). Older devices fall back to plain
        // connectivity.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M) {
            return isNetworkAvailable(context);
        }
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkCapabilities capabilities = manager == null ? null : manager.getNetworkCapabilities(manager.getActiveNetwork());
        // VALIDATED is set once Android has reached the internet over the network, so a captive
        // portal reads as not reachable.
        return capabilities != null && capabilities.hasCapability(android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * Shows the app's interstitial ad when one has loaded.
     */
    public static void showInterstitialAd(Activity activity) {
        com.google.android.gms.ads.InterstitialAd interstitialAd = app.ads.InterstitialAdManager.getInstance().getInterstitialAd();
        // Nothing happens when no ad has loaded, and no ad is requested here.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }

    /*--Home screen--*/

    /**
     * The menu (categories and their sub-categories) of the publisher's site.
     */
    public static String getMenuUrl(Context context) {
        // websiteKey goes into the path as it stands, with no encoding.
        return AppConfiguration.API_BASE_STAGING + "v3/category/list/token/" + AppConfiguration.getInstance(context).websiteKey;
    }

    /**
     * The time from start to end (both in milliseconds), in whole units.
     */
    public static long getTimeDifference(long start, long end, java.util.concurrent.TimeUnit unit) {
        // convert truncates, so 119999 ms in MINUTES gives 1. An end before the start gives a
        // negative result.
        return unit.convert(end - start, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * An icon that moves: a GIF.
     */
    public static boolean isAnimatedIcon(String iconUrl) {
        // The query string is cut off first, so "a.GIF?w=80" counts as animated.
        return isNotEmpty(iconUrl) && iconUrl.toLowerCase(java.util.Locale.ENGLISH).split("\\?")[0].endsWith(".gif");
    }

    /**
     * Opens the live TV of the config: a web link in the app's web screen, any other stream in the
     * app that plays its address.
     */
    /**
     * Opens live TV as the config's livetv type says: a YouTube live stream, a web page, the Vidgyor
     * player (when the features config turns it on) or, for any other type, the app's own player.
     */
    public static void openLiveTv(Activity activity) {
        com.ralvotor.whitelabel.entity.designConfigs.LiveTvConfig liveTvConfig = AppConfiguration.getInstance(activity).getLiveTvConfig();
        // Without a live TV config or type, nothing opens.
        if (liveTvConfig == null || liveTvConfig.type == null) {
            return;
        }
        String liveTvType = liveTvConfig.type;
        com.ralvotor.whitelabel.entity.designConfigs.PlatformConfig platformConfig = AppConfiguration.getInstance(activity).platFormConfig;
        // The features flag overrides whatever type the config gives.
        if (platformConfig != null && platformConfig.featuresConfig != null && platformConfig.featuresConfig.isVidgyorLiveTv) {
            liveTvType = "vidgyor";
        }
        if ("youtube".equalsIgnoreCase(liveTvType)) {
            // These screens are named by string. A class that is not in the app makes
            // startActivity throw ActivityNotFoundException.
            activity.startActivity(new Intent().setClassName(activity, "com.ralvotor.whitelabel.video.LiveVideoActivity"));
        } else if ("weblink".equalsIgnoreCase(liveTvType)) {
            activity.startActivity(new Intent(activity, com.ralvotor.whitelabel.commonActivites.WebViewActivity.class)
                    .putExtra("url", liveTvConfig.liveTvYoutubeUrl));
        } else if ("vidgyor".equalsIgnoreCase(liveTvType)) {
            activity.startActivity(new Intent().setClassName(activity, "com.vidgyor.activity.LiveTVFullScreenActivity")
                    .putExtra("channelName", "indiatv")
                    .putExtra("packageName", activity.getPackageName()));
        } else {
            activity.startActivity(new Intent().setClassName(activity, "com.ralvotor.whitelabel.video.NativeVideoPlayActivity"));
        }
    }

    /**
     * Puts a push notification's fields on the intent of the screen it opens; that screen reads
     * them back with handleIntentExtras.
     */
    public static void putNotificationExtras(Context context, Intent intent, String postId, String message, String type, String sentOn, String guid, String notificationId, String deliveryMethod) {
        // These keys must match those handleIntentExtras reads. notification_id is the key that
        // marks a push.
        intent.putExtra("notification_post_id", postId);
        intent.putExtra("notification_message", message);
        intent.putExtra("notification_type", type);
        intent.putExtra("notification_sent_on", sentOn);
        intent.putExtra("notification_guid", guid);
        intent.putExtra("notification_id", notificationId);
        intent.putExtra("notification_delivery_method", deliveryMethod);
    }

    /**
     * On a screen opened from a push notification (see putNotificationExtras), records that the
     * notification was opened.
     */
    public static void handleIntentExtras(Context context, android.os.Bundle extras) {
        // Only intents carrying a notification id count as opened from a push.
        if (extras == null || !extras.containsKey("notification_id")) {
            return;
        }
        // The label joins the notification id, post id and delivery method with spaces; the value
        // is always 0.
        AnalyticsTracker.getInstance(context).trackEvent("notification_open", extras.getString("notification_type"), 0,
                extras.getString("notification_id") + " " + extras.getString("notification_post_id") + " " + extras.getString("notification_delivery_method"));
    }

    public static void hideKeyboard(Activity activity) {
        android.view.View focus = activity.getCurrentFocus();
        if (focus != null) {
            // The keyboard is hidden through the focused view's window. With no focused view there
            // is nothing to hide.
            android.view.inputmethod.InputMethodManager manager = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Before the home screen shows another category, the keyboard of the menu is put away.
     */
    public static void prepareCategorySwitch(Activity activity) {
        hideKeyboard(activity);
    }

    /**
     * In-app updates come from Play, so only an app that Play installed asks for them.
     */
    public static boolean canCheckForUpdates(Activity activity) {
        // com.android.vending is the Play Store's package. Sideloaded installs and installs from
        // other stores return another name or null.
        return "com.android.vending".equals(activity.getPackageManager().getInstallerPackageName(activity.getPackageName()));
    }

    /**
     * The home screen's hint, shown once the first-run tour has been seen.
     */
    public static void showHomeToolTip(Activity activity) {
        android.widget.Toast.makeText(activity, com.ralvotor.whitelabel.dainikprabhat.R.string.home_tooltip, android.widget.Toast.LENGTH_LONG).show();
    }
}
