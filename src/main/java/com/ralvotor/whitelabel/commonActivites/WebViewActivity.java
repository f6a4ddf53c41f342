/*
 * onCreate picks the address, sets the title, enables JavaScript and DOM storage, and installs a
 * client that routes links and shows the progress bar while a page loads. Up closes the screen,
 * and back walks the page history first.
 */
package com.ralvotor.whitelabel.commonActivites;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.NewsStory;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * A web page inside the app: the "url" extra, or the page of the "story" extra (where its comments
 * are), under the "header" extra as title. Web links stay in the page; other links (mail, phone,
 * store) go to the app that handles them.
 */
public class WebViewActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String url = getIntent().getStringExtra("url");
        NewsStory story = getIntent().getParcelableExtra("story");
        // The url extra wins; the story's share URL is used only when url is empty.
        if (!Helper.isNotEmpty(url) && story != null) {
            url = story.shareUrl;
        }
        String header = getIntent().getStringExtra("header");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Without a header the title is set blank rather than left at the default label.
            getSupportActionBar().setTitle(Helper.isNotEmpty(header) ? header : "");
        }

        final ProgressBar progressBar = findViewById(R.id.webProgress);
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String link) {
                // Returning true stops the WebView from loading the link itself, while false lets
                // it load in place. A link that no app can open is only logged.
                if (Helper.isExternalUrl(link)) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String link, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String link) {
                progressBar.setVisibility(View.GONE);
            }
        });
        // With no address nothing loads and onPageFinished never runs, so the progress bar is
        // hidden here instead.
        if (Helper.isNotEmpty(url)) {
            webView.loadUrl(url);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up skips the page history and closes the screen, replacing the base class's handling,
        // which would go through onBackPressed.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back goes back in the page's history first.
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
