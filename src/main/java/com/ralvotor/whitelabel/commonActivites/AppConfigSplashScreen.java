/*
 * Drives the launch screen: it loads or refreshes the app configuration, applies the saved locale
 * and the toolbar color, optionally caches news-source data, and then opens the home screen,
 * either at once or after a delay. onCreate chooses the path. When the package name is
 * "com.ralvotor", it first fetches a publisher list and shows a dialog where a package and version
 * name are entered; otherwise it calls loadConfig directly. Both paths lead to fetchAppConfig or
 * refreshConfig, then fetchSourceData or proceedAfterSplash, and end in openHomeScreen. A network
 * failure shows a dialog whose Retry runs fetchAppConfig again, while onCreate also starts a
 * one-time install-referrer read off the main thread.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.VideoView;

import com.android.installreferrer.api.InstallReferrerStateListener;
import com.joanzapata.iconify.IconDrawable;
import app.ads.InterstitialAdManager;
import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.PublishersDao;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.RwPref;
import com.ralvotor.whitelabel.other.utilities.WhitelabelApplication;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppConfigSplashScreen extends BaseActivity {
    /**
     * A single-thread executor used only by checkInstallReferrer, so the referrer client
     * connection is started away from the UI thread.
     */
    private final Executor executor = Executors.newSingleThreadExecutor();
    /**
     * Queried only in the "com.ralvotor" branch of onCreate, to list the publisher apps offered in
     * the test dialog.
     */
    String apiUrl = "http://api.publisher.example/v3/post/getlatestapps/environment/staging/platform/android";
    /**
     * Holds the AppConfiguration singleton. It is assigned in loadConfig and in the test dialog's
     * OK handler before fetchAppConfig writes the fetched data into it, so fetchAppConfig relies
     * on one of those assignments having run first.
     */
    AppConfiguration appConfiguration;

    private String logTag = "LOG_TAG" + AppConfigSplashScreen.class.getSimpleName();

    // Posts the delayed navigation to the home screen
    private Handler handler = new Handler();
    /**
     * Set to this in onCreate and used as the Context in every anonymous callback, so it must be
     * assigned before any request or dialog is started.
     */
    AppConfigSplashScreen activity;

    // Runnable that navigates home
    public class NavigateHomeTask implements Runnable {
        @Override
        public void run() {
            openHomeScreen();
        }
    }


    /**
     * Only a false status together with error code 1204 and a non-empty message shows the update
     * dialog. A 1204 with an empty message shows nothing. Any other code, or a missing error
     * object (the code stays 0), falls through to the network-error dialog. From fetchAppConfig,
     * status is always false here.
     */
    private void handleErrorResponse(JSONObject response, Boolean status) {
        try {
            String message = "";
            int errorCode = 0;
            if (response.optJSONObject("error") != null) {
                message = response.optJSONObject("error").optString("message");
                errorCode = response.optJSONObject("error").optInt("code");
            }
            if (!status && errorCode == 1204) {
                if (message != null && !TextUtils.isEmpty(message))
                    showUpdateDialog(message);
            } else showNetworkError();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * app_meta_key becomes the package name and latest_version the version name. optString yields
     * an empty string for a missing key, so an incomplete entry still produces a PublishersDao.
     */
    private PublishersDao parsePublisher(JSONObject jsonObject) {
        PublishersDao appsData = new PublishersDao();
        appsData.setAppName(jsonObject.optString("app_name"));
        appsData.setPackageName(jsonObject.optString("app_meta_key"));
        appsData.setVersionName(jsonObject.optString("latest_version"));
        appsData.setLogoPath(jsonObject.optString("logo"));
        return appsData;
    }


    /**
     * Called from fetchAppConfig only after the fetched config has been stored, so initThirdParty
     * runs after the new configuration is saved.
     */
    private void initApplication() {
        WhitelabelApplication application = (WhitelabelApplication) this.getApplication();
        if (application != null) {
            application.initThirdParty();
        }

    }

    private void openHomeScreen() {
        Helper.startHomeActivity(activity);
    }

    /**
     * On status true, stores the "data" object both in appConfiguration and under
     * AppConfig/AppConfigData in preferences. It then applies the saved locale and the toolbar
     * color, initializes third parties, and branches on the news-source flag. A Volley error, or
     * any exception in the handler (for example a missing "status" or "data" key), shows the
     * network-error dialog.
     */
    private void fetchAppConfig() {
        String configUrl = Helper.getAppConfigUrl(activity);
        NetworkManager.getInstance(activity).requestJson(configUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {

                        try {
                            Boolean status = response.getBoolean("status");
                            if (status) {
                                JSONObject config = response.getJSONObject("data");
                                appConfiguration.setAppConfigurationData(config.toString());
                                Helper.saveStringPreference(activity, "AppConfig", "AppConfigData", config.toString());
                                AppConfiguration.fontWork();
                                // The locale is reapplied only when the locale_pref/current_locale
                                // preference is both non-null and non-empty.
                                if (Helper.getStringPreference(activity, "locale_pref", "current_locale")!=null&&!Helper.getStringPreference(activity, "locale_pref", "current_locale").isEmpty()) {
                                    setLocale(Helper.getStringPreference(activity, "locale_pref", "current_locale"));
                                }

                                /*--Change theme color*/
                                try {
                                    // The exception is caught here, so a missing or unparsable
                                    // toolbarColor keeps the layout's background and does not
                                    // abort the rest of the success path.
                                    findViewById(R.id.background).setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.toolbarConfig.toolbarColor));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                initApplication();

                                // A null featuresConfig counts as not a news source, which sends
                                // the flow straight to proceedAfterSplash.
                                Boolean isNewsSource = (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null) ? AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isNewsSource() : false;
                                if(isNewsSource)
                                    fetchSourceData();
                                else
                                    proceedAfterSplash();

                            } else handleErrorResponse(response, status);


                        } catch (Exception e) {
                            showNetworkError();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showNetworkError();
                    }
                }, false);
    }


    /**
     * Builds the URL from SOURCE_API plus websiteKey and caches the raw response under source_data
     * in the AppConfig preferences. Every outcome ends in proceedAfterSplash: success, a null
     * body, a failed save, a handler exception or a network error. So this step can delay reaching
     * home but cannot stop it.
     */
    private void fetchSourceData() {
        String configUrl = AppConfiguration.SOURCE_API+AppConfiguration.getInstance().websiteKey;
        NetworkManager.getInstance(activity).requestJson(configUrl, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        try {
                            if (response != null) {
                                try {
                                    RwPref prefManager = RwPref.getInstance(activity, "AppConfig");
                                    prefManager.putString("source_data", response.toString());
                                    prefManager.save();
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            proceedAfterSplash();
                        } catch (Exception e) {
                            proceedAfterSplash();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        proceedAfterSplash();
                    }
                }, true);
    }

    /**
     * The three lists are parallel. The row index tapped in the chooser picks the matching entries
     * of packageNameList and versionNameList, which are written into the two fields, so all three
     * lists must have the same length; showTestAppDialog builds them in a single loop.
     */
    private void showPackageChooser(ArrayList<String> packageChooserList, ArrayList<String> packageNameList, final EditText packageNameEt, final ArrayList<String> versionNameList, final EditText versionNameEt) {

        AlertDialog.Builder pkgBuilder = new AlertDialog.Builder(
                activity);
        pkgBuilder.setIcon(R.drawable.splash_text);
        pkgBuilder.setTitle("Select Package Name");

        ArrayAdapter<String> pkgAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, packageChooserList);
        pkgBuilder.setNegativeButton("cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                });

        pkgBuilder.setAdapter(pkgAdapter,
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        String packageName = packageNameList.get(which);
                        String versionName = versionNameList.get(which);

                        packageNameEt.setText(packageName);
                        versionNameEt.setText(versionName);

                    }
                });
        pkgBuilder.show();
    }

    /**
     * Update App opens the Play Store details page for this app's own package, and Quit finishes
     * the activity. Nothing else advances the splash flow once this dialog is shown.
     */
    private void showUpdateDialog(String message) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Error.")
                    .setMessage(message)
                    .setPositiveButton("Update App", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Retry restarts at fetchAppConfig, which requests the full configuration again no matter
     * which request failed; Quit finishes the activity.
     */
    private void showNetworkError() {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Network Error.")
                    .setMessage("Check your internet connection and try again.")
                    .setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            fetchAppConfig();
                        }
                    })
                    .setNegativeButton("Quit", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null appName is treated as "no configuration loaded yet" and triggers a full fetch.
     * Otherwise refreshConfig runs, and its callback applies the saved locale before deciding
     * between the update dialog and continuing.
     */
    private void loadConfig() {
        appConfiguration = AppConfiguration.getInstance(this);
        if (appConfiguration.appName == null)
            fetchAppConfig();
        else
            AppConfiguration.getInstance().refreshConfig(new AppConfiguration.RefreshConfigResponse() {
                @Override
                public void onRefreshConfig(boolean status) {
                    AppConfiguration configuration = AppConfiguration.getInstance(activity);
                    // A null configuration gives error code 0, which never matches 1204, so the
                    // flow continues toward home.
                    int errorCode = (configuration != null) ? configuration.errorCode : 0;
                    if (Helper.getStringPreference(activity, "locale_pref", "current_locale")!=null&&!Helper.getStringPreference(activity, "locale_pref", "current_locale").isEmpty()) {
                        setLocale(Helper.getStringPreference(activity, "locale_pref", "current_locale"));
                    }
                    // A false status with code 1204 but an empty errorMessage shows no dialog and
                    // does not proceed. A false status with any other code still continues to
                    // source data or home.
                    if (!status && errorCode == 1204) {
                        if (configuration.errorMessage != null && !TextUtils.isEmpty(configuration.errorMessage))
                            showUpdateDialog(configuration.errorMessage);
                    } else {
                        Boolean isNewsSource = (AppConfiguration.getInstance(activity).platFormConfig.featuresConfig != null) ? AppConfiguration.getInstance(activity).platFormConfig.featuresConfig.isNewsSource() : false;
                        if(isNewsSource)
                            fetchSourceData();
                        else
                            proceedAfterSplash();
                    }
                }
            });
    }


    /**
     * Posted to the main looper. It builds an INSTALL_REFERRER intent carrying the referrer extra
     * and calls the receiver's onReceive directly, without a broadcast.
     */
    private void sendReferrerToAnalytics(final String referrer) {
        Handler sender = new Handler(getMainLooper());
        sender.post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new CampaignTrackingReceiver();
                Intent safeIntent = new Intent("com.android.vending.INSTALL_REFERRER");
                safeIntent.putExtra("referrer", referrer);
                receiver.onReceive(getApplicationContext(), safeIntent);
            }
        });
    }

    /**
     * Same delivery as sendReferrerToAnalytics, but to the Tag Manager InstallReferrerReceiver,
     * held through its CampaignTrackingReceiver type.
     */
    private void sendReferrerToAdvertising(final String referrer) {
        Handler sender = new Handler(getMainLooper());
        sender.post(new Runnable() {
            @Override
            public void run() {
                CampaignTrackingReceiver receiver = new com.google.android.gms.tagmanager.InstallReferrerReceiver();
                Intent safeIntent = new Intent("com.android.vending.INSTALL_REFERRER");
                safeIntent.putExtra("referrer", referrer);
                receiver.onReceive(getApplicationContext(), safeIntent);
            }
        });
    }


    /**
     * The toolbar color is set again here because the refreshConfig path in loadConfig never
     * reaches the recoloring in fetchAppConfig.
     */
    private void proceedAfterSplash() {
        try {
            findViewById(R.id.background).setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(activity).design.toolbarConfig.toolbarColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppConfiguration.getInstance(activity);
        // When showSplashFor2Sec is set, home opens after R.integer.splash_time milliseconds;
        // otherwise it opens immediately.
        if (AppConfiguration.showSplashFor2Sec) {
            int timer = activity.getResources().getInteger(R.integer.splash_time);
            // The handler field was created without a looper argument while the activity was being
            // constructed, so NavigateHomeTask runs on that thread's looper.
            handler.postDelayed(new NavigateHomeTask(), timer);

        } else {
            /*--Try to navigate to main screen*/
            openHomeScreen();
        }

    }

    /**
     * The activity-private flag checkedInstallReferrer makes this a one-time job. The flag is
     * written only after a successful read, so a failed attempt is repeated on the next launch.
     */
    void checkInstallReferrer() {
        final SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs.getBoolean("checkedInstallReferrer", false)) {
            return;
        }
        final com.android.installreferrer.api.InstallReferrerClient client = com.android.installreferrer.api.InstallReferrerClient.newBuilder(this).build();
        executor.execute(() -> requestInstallReferrer(client));
    }

    /**
     * Only response code 0 is acted on; every other setup code is ignored, leaving the flag unset.
     * A RemoteException from getInstallReferrer returns early, before the flag is written or the
     * connection is ended.
     */
    void requestInstallReferrer(final com.android.installreferrer.api.InstallReferrerClient referrerClient) {
        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                switch (responseCode) {
                    case 0:
                        // Connection established.
                        com.android.installreferrer.api.ReferrerDetails response = null;
                        try {
                            response = referrerClient.getInstallReferrer();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            return;
                        }

                        // The referrer is logged and then sent to the analytics receiver, the Tag
                        // Manager receiver and AnalyticsTracker. Only after that is the flag saved
                        // and the connection closed.
                        String referrer = response.getInstallReferrer();
                        DebugLog.debug("LOG_TAG", referrer);
                        sendReferrerToAnalytics(referrer);
                        sendReferrerToAdvertising(referrer);
                        AnalyticsTracker.getInstance(activity).trackInstallReferrer(referrer);
                        getPreferences(MODE_PRIVATE).edit().putBoolean("checkedInstallReferrer", true).apply();
                        referrerClient.endConnection();
                        return;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {

            }
        });
    }

    /**
     * Sets the JVM default locale and updates the base context's resources with a Configuration
     * that carries only that locale. Resources resolved after this call use the new language.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getBaseContext().getResources();
        DisplayMetrics metrics = res.getDisplayMetrics();
        Configuration configuration = new Configuration();
        Locale.setDefault(myLocale);
        configuration.setLocale(myLocale);
       if(Build.VERSION.SDK_INT >24) {
            res.updateConfiguration(configuration, metrics);
        }
        else {
            res.updateConfiguration(configuration, metrics);
        }

    }
    /**
     * Records the current time and a first-time flag under the InterstitialAdManager preferences,
     * tracks the screen, logs the signing hash and starts the referrer check. It then plays the
     * splash video if the layout shows one, and finally branches on the package name.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableBaseFeatures = false;
        setContentView(R.layout.activity_loading_splash_screen);
        activity = this;
        // Logging is toggled first so that every later DebugLog call in this method follows the
        // setting.
        DebugLog.enabled = Helper.isLoggingEnabled(activity);
        Helper.saveLongPreference(activity, InterstitialAdManager.class.getName(), "INTERSTITIAL_TIME_SAVED", System.currentTimeMillis());
        Helper.saveBooleanPreference(this, InterstitialAdManager.class.getName(),"INTERSTITIAL_FIRST_TIME",true);

        try {
            AnalyticsTracker.getInstance(activity).trackScreen("SplashScreen",this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*--Print app hash key*/
        try {
            // For each signing certificate, the bytes are digested with SHA and Base64-encoded
            // with flag 0 (DEFAULT, which adds a trailing newline) before being logged. Any
            // failure is only logged.
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String something = new String(Base64.encode(md.digest(), 0));
                DebugLog.debug(logTag, "printHashKey() Hash Key: " + something);
            }
        } catch (NoSuchAlgorithmException e) {
            DebugLog.error(logTag, "printHashKey()", e);
        } catch (Exception e) {
            DebugLog.error(logTag, "printHashKey()", e);
        }

        /*-- Check for retrived install referral data --*/
        checkInstallReferrer();

        try {
            final VideoView videoView = findViewById(R.id.backgroundVV);
            // The video is used only when the view exists and is visible in the layout. The splash
            // image set as its background stays visible until 500 ms after the media player
            // reports prepared, and is then cleared.
            if(videoView!=null&& videoView.getVisibility()==View.VISIBLE) {
                videoView.setBackground(getResources().getDrawable(R.drawable.splash_background_image));
                videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() +
                        "/" + R.raw.whitelabelreadwhere));
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        (new Handler()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                videoView.setBackground(null);
                            }
                        }, 500);
                    }
                });
                // A MediaController is attached but hidden, so no playback controls appear over
                // the splash video.
                MediaController mc = new MediaController(this);
                videoView.setMediaController(mc);
                mc.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }



        // The publishers list is shared with the callbacks. The test dialog opens in every
        // outcome, with an empty list when the request fails or returns no usable data.
        if (getPackageName().equalsIgnoreCase("com.ralvotor")) {

            final ArrayList<PublishersDao> publishers = new ArrayList<PublishersDao>();

            NetworkManager.getInstance(activity).requestJson(apiUrl, new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(final JSONObject response) {
                            if (response != null && response.optBoolean("status") && response.optJSONArray("data") != null && response.optJSONArray("data").length() > 0) {
                                JSONArray data = response.optJSONArray("data");
                                int maxSize = data.length();
                                // The list is cleared before it is filled, and null array entries
                                // are skipped. For example, data of length 3 with one null entry
                                // yields two publishers.
                                publishers.clear();
                                for (int i = 0; i < maxSize; i++) {
                                    if (data.optJSONObject(i) != null) {
                                        PublishersDao publishersDao = parsePublisher(data.optJSONObject(i));
                                        publishers.add(publishersDao);
                                    }
                                }

                                showTestAppDialog(publishers);

                            } else {
                                showTestAppDialog(publishers);
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            showTestAppDialog(publishers);
                        }
                    }, true);
        } else loadConfig();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_loading_splash_screen, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * The fields are prefilled from the pubisherTable preferences. OK stores both values in the
     * AppConfiguration static fields and in preferences, then calls fetchAppConfig; Cancel calls
     * loadConfig with whatever configuration is already stored. The dialog cannot be dismissed
     * without pressing a button, and the chooser button is hidden when the list is null or empty.
     */
    public void showTestAppDialog(final ArrayList<PublishersDao> publishers) {
        LayoutInflater li = LayoutInflater.from(activity);
        View customTestView = li.inflate(
                R.layout.custom_alert_test_app, null);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                AppConfigSplashScreen.this);
        alertDialogBuilder
                .setTitle("Enter App ID & version name");

        final EditText packageNameEt = (EditText) customTestView
                .findViewById(R.id.packageNameET);
        ImageButton getPubisherPackageIb = customTestView.findViewById(R.id.getPackageIB);
        IconDrawable drawable = new IconDrawable(activity, com.joanzapata.iconify.fonts.FontAwesomeIcons.fa_spinner);
        drawable.color(Color.parseColor("#ffffff"));
        drawable.actionBarSize();
        getPubisherPackageIb.setImageDrawable(drawable);
        if (publishers == null || publishers.size() < 1) {
            getPubisherPackageIb.setVisibility(View.GONE);
        }
        final EditText versionNameEt = customTestView.findViewById(R.id.versionNameET);


        packageNameEt.setInputType(InputType.TYPE_CLASS_TEXT);
        SharedPreferences prefs = getSharedPreferences("pubisherTable", Context.MODE_PRIVATE);
        String lastSavePublisherPackageName = prefs.getString("packageName", "");
        String lastSavedPublisherVersionName = prefs.getString("versionName", "");
        packageNameEt.setText(lastSavePublisherPackageName);
        versionNameEt.setText(lastSavedPublisherVersionName);

        alertDialogBuilder.setView(customTestView);
        alertDialogBuilder.setPositiveButton(
                "OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        AppConfiguration.appTestPackageName = packageNameEt.getText().toString();
                        AppConfiguration.versionName = versionNameEt.getText().toString();
                        SharedPreferences prefs = activity.getSharedPreferences("pubisherTable", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("packageName", AppConfiguration.appTestPackageName);
                        editor.putString("versionName", AppConfiguration.versionName);
                        // commit writes synchronously, so the entered values are persisted before
                        // fetchAppConfig is called.
                        editor.commit();

                        appConfiguration = AppConfiguration.getInstance(activity);
                        fetchAppConfig();
                    }
                });

        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        loadConfig();
                    }
                });
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.show();

        getPubisherPackageIb.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                activity.getResources().getStringArray(R.array.project_package_name);
                ArrayList<String> packageChooserList = new ArrayList<String>();
                ArrayList<String> packageNameList = new ArrayList<String>();
                ArrayList<String> versionNameList = new ArrayList<String>();


                // Fills the three lists in one pass, keeping index i aligned across the name,
                // package and version lists for showPackageChooser.
                for (PublishersDao publisher : publishers) {
                    packageChooserList.add(publisher.getAppName());
                    packageNameList.add(publisher.getPackageName());
                    versionNameList.add(publisher.getVersionName());
                }


                showPackageChooser(packageChooserList, packageNameList, packageNameEt, versionNameList, versionNameEt);
            }
        });
    }
}
