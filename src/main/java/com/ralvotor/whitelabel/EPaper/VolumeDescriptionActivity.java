/*
 * Shows the details of one issue received through intent extras and lets the user share it or open
 * it in the viewer. onCreate picks a theme and reads the extras, initViews styles the buttons, and
 * populateFields fills in the text and cover and then calls updateReadButton. updateReadButton
 * sets previewMode, either at once or later from the shelf reply. onClick reads previewMode when
 * the read button is tapped. The banner ad is rebuilt on every resume and is paused and destroyed
 * along with the activity.
 */
package com.ralvotor.whitelabel.EPaper;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.session.SessionManager;
import app.network.session.UserPreferences;
import app.ads.AdController;
import app.logging.DebugLog;
import app.network.NetworkManager;

import com.android.viewerlib.ViewerConfig;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdView;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.commonActivites.BaseActivity;
import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;
import com.ralvotor.whitelabel.other.helper.ShareHelper;
import com.squareup.picasso.Picasso;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONObject;

/**
 * Detail screen for a single TitleEntity; volume, category, language and shareTitle come from the
 * extras that VolumeListActivity puts on its intent.
 */
public class VolumeDescriptionActivity extends BaseActivity {


    private AdView adView;
    private VolumeDescriptionActivity activity;

    private TextView titleText, descriptionText,categoryText,pubDateText,languageText;

    private ImageView coverImage;
    private TitleEntity volume;

    private FancyButton shareButton;
    private FancyButton readButton;
    /**
     * Parsed from volume.getPrice(); any value above 0 marks the issue as paid.
     */
    private float priceValue;
    /**
     * True when the viewer should open the issue as a preview; set by updateReadButton and read by
     * onClick.
     */
    private boolean previewMode;
    private String category;
    private String language;
    private String shareTitle;
    private String title;

    @Override public void onConfigurationChanged( Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        DebugLog.debug("VolumeDescActivity : onCreate : start");
        super.onCreate(savedInstanceState);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        activity = this;


        // Only a toolbar colour equal to "#FFFFFF", ignoring case, gives the light theme;
        // "#ffffff" matches, while "#FFF" or any other value gives the dark theme. setTheme runs
        // before setContentView so the layout inflates with the chosen theme.
        if(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor.equalsIgnoreCase("#FFFFFF")) {
            setTheme(R.style.AppThemeLight);
        }
        else {
            setTheme(R.style.AppThemeDark);
        }

        setContentView(R.layout.volume_description);


        Bundle bundle =getIntent().getExtras();
        // getExtras and these keys must be present; VolumeListActivity always sets productObj,
        // category, language, type and title.
        volume = (TitleEntity) bundle.getSerializable("productObj");
        category = bundle.getString("category");
        language = bundle.getString("language");
        bundle.getString("type");
        shareTitle = bundle.getString("title");

        try {
            //Tracker Code Here
            String screenName = "VolumeDescription : "+volume.getTitleName()+" : "+volume.getName();
            // Building the name or tracking it may throw; the exception is printed so the screen
            // still opens.
            AnalyticsTracker.getInstance(this).trackScreen(screenName, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // initViews must run first, because populateFields writes into the views it looks up.
        initViews();
        populateFields();

    }


    private void initViews() {
        titleText = findViewById(R.id.tv_productTitle);
        descriptionText = findViewById(R.id.tv_productDesc);
        categoryText = findViewById(R.id.tv_productCategory);
        pubDateText = findViewById(R.id.tv_productPubDate);
        languageText = findViewById(R.id.tv_productLanguage);
        coverImage = findViewById(R.id.iv_productImage);
        shareButton = findViewById(R.id.btn_share);
        readButton = findViewById(R.id.iv_read);
        // Color.parseColor throws IllegalArgumentException on a malformed string, so the
        // configured toolbar and icon colours must be valid, such as "#RRGGBB".
        readButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        readButton.setRadius(4);
        readButton.setBorderColor(getResources().getColor(R.color.black));
        readButton.setBorderWidth(1);
        readButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));

        shareButton.setBackgroundColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.toolbarColor));
        shareButton.setFocusBackgroundColor(Color.parseColor("#dddddd"));
        shareButton.setRadius(4);
        shareButton.setBorderWidth(1);
        shareButton.setBorderColor(getResources().getColor(R.color.black));

        readButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
        shareButton.setTextColor(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.iconsColor));
    }


    @SuppressLint("NewApi")
    private void populateFields() {
        // The cover is sized to the full screen width and height; requestLayout makes the changed
        // params take effect.
        coverImage.getLayoutParams().height = Helper.getScreenHeight(activity);
        coverImage.getLayoutParams().width = Helper.getScreenWidth(activity);
        coverImage.requestLayout();

        title = volume.getName();
        String pubDate = volume.getPublishDate();

        // Throws NumberFormatException on a non-numeric price; "0" gives a free issue and "10.5" a
        // paid one.
        priceValue = Float.parseFloat(volume.getPrice());
        titleText.setText(title);
        languageText.setText("Language: "+language);

        String desc = volume.getDescription();

        // An empty or null description leaves whatever text the layout already holds.
        if (desc!= null && !desc.isEmpty()){
            descriptionText.setText(desc);
        }
        categoryText.setText("Category: "+category);

        pubDateText.setText("Published: "+Helper.formatDate(pubDate));

        // A URL that is the text "null" or has 4 characters or fewer loads the no-image drawable;
        // any longer URL is loaded remotely, with the placeholder shown on error.
        String imageUrl = volume.getImageUrl();

        //Load book cover Image
        if (!imageUrl.equalsIgnoreCase("null") && imageUrl.length()>4) {
            Picasso.with(this)
                    .load(imageUrl)
                    .error(R.drawable.placeholder_default_image)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(coverImage);
        } else {
            Picasso.with(this)
                    .load(R.drawable.noimageavailable)
                    .error(R.drawable.noimageavailable)
                    .placeholder(R.drawable.placeholder_default_image)
                    .into(coverImage);
        }

        // Runs after priceValue is parsed, because the button state depends on it.
        updateReadButton();

    }

    private void updateReadButton() {

        String sessionKey = SessionManager.getInstance().getSessionKey(activity);


        // The shelf is asked only when a session key exists and the issue is paid; otherwise the
        // state is decided locally below.
        if (Helper.isNotEmpty(sessionKey) && priceValue>0){
                // Until the shelf answers that the issue is there, it opens as a preview.
                readButton.setText("Preview");
                previewMode = true;

                // For example, session key "abc" and volume 42 give userShelfApi +
                // "session_key/abc/vol_id/42".
                final String url = AppConfiguration.userShelfApi + "session_key/" + sessionKey + "/vol_id/" + volume.getVolumeId();

                NetworkManager.getInstance(activity).requestJson(url, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            DebugLog.debug("LOG_TAG",""+response);

                            JSONObject jsonObject;
                            // optBoolean returns false when "status" is missing, so such a reply
                            // leaves the button as it is.
                            boolean status = Boolean.valueOf(response.optBoolean("status"));


                            // Until this reply arrives, and whenever the call fails, the button
                            // stays on "Preview" and previewMode stays true.
                            if (status) {
                                // If "data" is absent, optJSONObject returns null, the next line
                                // throws, and the catch below leaves the button unchanged.
                                jsonObject = response.optJSONObject("data");

                                boolean purchase = jsonObject.optBoolean("result");



                                // priceValue is always above 0 on this path, so "result" alone
                                // decides: false keeps Preview, true switches to Read.
                                if (priceValue >0 && !purchase){
                                    readButton.setText("Preview");
                                    previewMode = true;
                                }
                                else{
                                    readButton.setText("Read");
                                    previewMode = false;
                                }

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
        else{
            // With no session or a free issue: a price of 5 gives Preview, and a price of 0 gives
            // Read with full access.
            if (priceValue >0){
                readButton.setText("Preview");
                previewMode = true;
            }
            else{
                readButton.setText("Read");
                previewMode = false;
            }

        }

    }

    private void loadBannerAd() {

        // The container is emptied before AdController adds a fresh banner, so repeated calls from
        // onResume do not stack ads; adView then holds the newest one.
        LinearLayout adContainer = findViewById(R.id.linearLayout);
        adContainer.removeAllViews();

        AdController adController = new AdController(adContainer, activity, Boolean.TRUE,"Banner - bottom");
        adView = adController.getAdView();


    }


    public void onClick(View v) {



        // The clicked view is compared by identity with the two buttons; any other view does
        // nothing.
        if (v == shareButton){
            Helper.shareContent(ShareHelper.getShareText(shareTitle,volume,activity),
                    ShareHelper.getShareImage(shareTitle,volume,activity), this.activity);

            try {
                //Tracker Code Here
                String event= "share-volume : " + volume.getVolumeId();
                // Tracking failures are printed and do not undo the share.
                AnalyticsTracker.getInstance(this.activity).trackEvent(event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else if (v == readButton){

            // Copies the UserPreferences session key into ViewerConfig, or clears it there, so the
            // viewer holds no key from an earlier session.
            if (UserPreferences.getSessionKey(this) != null) {
                ViewerConfig.getInstance().setSessionKey(this,UserPreferences.getSessionKey(this));
            } else {
                ViewerConfig.getInstance().clearSessionKey(this);
            }

            // Paid issues follow the platform clip setting, while free ones always allow clipping.
            if (priceValue >0){
                ViewerConfig.getInstance().setClipEnabled(AppConfiguration.getInstance(this).platFormConfig.isShouldEnableClipInViewer());
            }
            else{
                //always enable clipping for free content
                ViewerConfig.getInstance().setClipEnabled(true);
            }
            ViewerConfig.getInstance().setHdEnabled(AppConfiguration.getInstance(this).platFormConfig.isHdEpaper);


            // previewMode is read at tap time, so it reflects whatever updateReadButton has set by
            // then.
            ViewerConfig.getInstance().openViewer(this,"pdf", volume.getVolumeId(), previewMode);
        }

    }


    @Override
    protected void onDestroy() {
        // Releases the banner created in loadBannerAd before the activity goes away.
        if (adView != null) {
            adView.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Pauses the banner while the screen is not visible; onResume rebuilds and resumes it.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();

    }


    @Override
    protected void onResume() {

        super.onResume();


        try {
            // The banner is rebuilt on every resume; a failure is printed, adView keeps any
            // earlier banner, and the screen stays usable.
            loadBannerAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (adView != null) {

            DebugLog.debug("VolumeDescriptionActivity", "adCode: "+adView.getAdUnitId());
            adView.resume();
        }

    }



}
