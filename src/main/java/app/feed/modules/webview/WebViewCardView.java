/*
 * Shows a home section's web page inside the feed. The URL is the category link, replaced by a
 * BannerCategory's tvUrl when that is set. The view is sized to the section's height, and the page
 * loads only when it differs from the one already shown.
 */
package app.feed.modules.webview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralvotor.whitelabel.dainikprabhat.R;
import com.ralvotor.whitelabel.entity.BannerCategory;
import com.ralvotor.whitelabel.entity.Category;
import com.ralvotor.whitelabel.other.helper.Helper;

/**
 * The "web_link" home section: the section's page (its "url", else its category link) shown
 * inside the feed, at the section's height.
 */
public class WebViewCardView {

    private final Activity activity;

    public WebViewCardView(Activity activity) {
        this.activity = activity;
    }

    public void bind(View itemView, Category category) {
        WebView webView = itemView.findViewById(R.id.web_view);
        String url = category.link;
        if (category instanceof BannerCategory) {
            BannerCategory section = (BannerCategory) category;
            // Falling back to category.link keeps a page showing when the section has no url of
            // its own.
            if (Helper.isNotEmpty(section.tvUrl)) url = section.tvUrl;
            ViewGroup.LayoutParams params = webView.getLayoutParams();
            params.height = section.height;
            webView.setLayoutParams(params);
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link taps inside this WebView instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        // If the view already shows the same page, for example after scrolling back to it, it is
        // not reloaded.
        if (Helper.isNotEmpty(url) && !url.equals(webView.getUrl())) {
            webView.loadUrl(url);
        }
    }
}
