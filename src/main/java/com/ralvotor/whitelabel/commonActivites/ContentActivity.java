/*
 * Shows one titled HTML page (about-us, privacy policy, terms or licenses) in a WebView, chosen by
 * the "content" intent extra. The page comes from configuration text or a string resource, and the
 * toolbar title is recolored from the configuration. Links starting with "mail" are handed to the
 * system, and Back and the toolbar home button share one exit path.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.widget.Toolbar;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.entity.NameConstant;
import com.ralvotor.whitelabel.other.helper.AnalyticsTracker;
import com.ralvotor.whitelabel.other.helper.Helper;

public class ContentActivity extends BaseActivity {
    private WebView webView;
    private ContentActivity activity;
    /**
     * A null or empty URL is ignored. Otherwise the URL is opened with ACTION_VIEW, leaving the
     * choice of handler to the system.
     */
    private void openMailLink(String url){
        if(url!=null&&!TextUtils.isEmpty(url))
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * JavaScript is enabled, and the body is loaded as UTF-8 text/html with a null base URL. Links
     * other than "mail" ones follow the default WebViewClient handling.
     */
    private void loadContent(String body ){
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any URL with this prefix, such as a mailto: link, is handed to openMailLink, and
                // returning true keeps the WebView from loading it.
                if (url.startsWith("mail")) {
                    openMailLink(url);
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);


            }
        });
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        webView.loadDataWithBaseURL(null, body, "text/html", "UTF-8", null);
    }

    @Override
    public void onBackPressed() {
        // WebView history is used only while the WebView has focus; otherwise the screen closes.
        if (webView.isFocused() && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
            // When this activity is the task root, home is started before finishing, so closing
            // this screen lands on home instead of leaving the app.
            if(isTaskRoot()) {
                Helper.startHomeActivity(this);
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        activity = this;
        try {
            AnalyticsTracker.getInstance(this).trackScreen("ContentScreen",this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        Helper.applyToolbarTheme(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.contentTV);
        // getExtras() is expected to be non-null. A title that matches none of the four constants
        // leaves the action bar title unchanged and loads no content.
        String title = getIntent().getExtras().getString("content");
        if (title != null) {
            if (title.equalsIgnoreCase(NameConstant.aboutUs)) {
                getSupportActionBar().setTitle(NameConstant.aboutUs);
                loadContent(AppConfiguration.getInstance(this).appDescription);
            } else if (title.equalsIgnoreCase(NameConstant.privacyPolicy)) {
                getSupportActionBar().setTitle(NameConstant.privacyPolicy);
                loadContent(AppConfiguration.getInstance(this).privacyPolicy);
            } else if (title.equalsIgnoreCase(NameConstant.termsConditions)) {
                getSupportActionBar().setTitle(NameConstant.termsConditions);
                loadContent(AppConfiguration.getInstance(this).termsCondition);
            } else if (title.equalsIgnoreCase(NameConstant.licenses)) {
                getSupportActionBar().setTitle(NameConstant.licenses);
                loadContent(getResources().getString(R.string.licenses));
            }
        }
        // The span covers the whole current title and colors it with categoryLabelFontColor from
        // the configuration.
        Spannable text = new SpannableString(getSupportActionBar().getTitle());
        text.setSpan(new ForegroundColorSpan(Color.parseColor(AppConfiguration.getInstance(this).design.toolbarConfig.categoryLabelFontColor)), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        getSupportActionBar().setTitle(text);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar up button goes through onBackPressed, so it follows the same history and
        // task-root handling as the system Back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
