/*
 * Hosts a checkout web page in a full-screen WebView and turns the page's JavaScript callbacks
 * into app navigation. onCreate either loads a digicase checkout URL from the intent or posts the
 * stored session key to the checkout page. A progress dialog stays up until the first page
 * finishes loading or the activity pauses. The page reports results through the bridge registered
 * as "Android". On success the bridge refreshes the cached active-subscriptions list, may request
 * the digicase's titles, opens the shelf and finishes this activity. A custom WebViewClient hands
 * sms links that carry a body to the system SMS app.
 */
package com.ralvotor.whitelabel.EPaper.shelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.EPaper.coreClasses.DigicaseParser;
import com.ralvotor.whitelabel.EPaper.coreClasses.TitleEntity;
import com.ralvotor.whitelabel.EPaper.desgin.grid.HomeActivity;
import com.ralvotor.whitelabel.awsPush.prefs.NotificationPrefs;
import com.ralvotor.whitelabel.entity.ActiveSubscriptions;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import app.auth.session.SessionManager;
import app.logging.DebugLog;
import app.network.NetworkManager;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckoutActivity extends Activity {

    private static final String TAG = CheckoutActivity.class.getSimpleName();
    private WebView webView;
    private ProgressDialog progressDialog;
    /**
     * Same object as this; the inner bridge uses it to start activities and to finish the
     * checkout.
     */
    private CheckoutActivity selfActivity;
    /**
     * Read once in onCreate and sent as the session_key form field when the checkout page is
     * posted.
     */
    private String sessionKey;
    private Context appContext;


    /**
     * Keeps navigation inside the WebView, except for smsto links that carry a message body, and
     * closes the loading dialog when a page finishes.
     */
    class SmsLinkWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // onPageFinished fires for every page load, so the isShowing check makes later loads
            // harmless once the dialog is gone.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            String schemeString = uri.getScheme();
            String host = uri.getHost();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Splits off the message body. For smsto:12345?body=Hi%20there, split[0] is
                // smsto:12345 and split[1] is Hi%20there, which is URL-decoded to Hi there before
                // it is passed as the sms_body extra.
                String[] split = url.split("\\?body=");
                // Links without a body, and every other scheme, fall through to return false so
                // the WebView loads them itself. A URL with no scheme makes getScheme return null;
                // the resulting exception is caught and the URL is likewise left to the WebView.
                if (schemeString.equalsIgnoreCase("smsto") && split.length > 1) {
                    //handle sms link
                    //open default sms client and put number and message
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(split[0]));
                    intent.putExtra("sms_body", URLDecoder.decode(split[1]));
                    view.getContext().startActivity(intent);
                    return true;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;

        }

    }


    /**
     * Downloads the user's active subscriptions and caches them in the active-subscriptions-pref
     * preferences. A successful response with a non-empty data array replaces the stored list and
     * records the fetch time in seconds since the epoch. A successful but empty array leaves the
     * cache untouched. An error response carrying an error object stores an empty list, and a
     * network failure is only logged.
     */
    private void fetchActiveSubscriptions() {
        String url = AppConfiguration.BASE_API_URL_V2 + "user/shelf/activesubscriptions";
        NetworkManager.getInstance(appContext).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                boolean status = response.optBoolean("status");
                if (status) {
                    JSONArray jsonArray = response.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        ArrayList<ActiveSubscriptions> activeSubcriptions = new ArrayList<ActiveSubscriptions>();
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject jsonIssue = jsonArray.optJSONObject(i);
                            // Each element of data is wrapped as it stands; optJSONObject yields
                            // null for an element that is not a JSON object.
                            ActiveSubscriptions activeSubScriptionsItem = new ActiveSubscriptions(jsonIssue);
                            activeSubcriptions.add(activeSubScriptionsItem);
                        }
                        Helper.saveListPreference(appContext, "active-subscriptions-pref", "active_subscriptions", activeSubcriptions);
                        Helper.saveLongPreference(appContext, "active-subscriptions-pref", "subs_fetched", System.currentTimeMillis() / 1000);
                    }
                } else {
                    JSONObject error = response.optJSONObject("error");
                    if (error != null) {
                        int code = error.optInt("code");
                        String message = error.optString("message");
                        DebugLog.debug(TAG, message);
                        ArrayList<ActiveSubscriptions> issueCaseSubscriptions = new ArrayList<ActiveSubscriptions>();
                        Helper.saveListPreference(appContext, "active-subscriptions-pref", "active_subscriptions", issueCaseSubscriptions);

                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                DebugLog.debug(TAG, error.getLocalizedMessage());
            }
        }, false);
    }


    /**
     * Fetches the digicase detail for the given id. When the parsed response succeeds and lists at
     * least one title, it constructs a TitleSubscriber with the app context for each title id, in
     * list order. Network failures are ignored.
     */
    private void subscribeDigicase(final String digicaseId) {
        String url = AppConfiguration.API_BASE_STAGING + "v1/digicase/detail/digicase_id/" + digicaseId;
        NetworkManager.getInstance(appContext).requestJson(url, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DigicaseParser parser = new DigicaseParser(response);
                if (parser.isSuccess()) {
                    if (parser.getDigicase() != null && parser.getDigicase().getTitles() != null && parser.getDigicase().getTitles().size() > 0) {
                        ArrayList<TitleEntity> titles = parser.getDigicase().getTitles();
                        for (int i = 0; i < titles.size(); i++) {
                            String id=titles.get(i).getId();
                            TitleSubscriber subscriber = new TitleSubscriber(appContext,id);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }, true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both fields point at this activity; the bridge and the network callbacks reach the
        // activity through them.
        this.selfActivity = this;
        this.appContext = this;
        sessionKey = SessionManager.getInstance().getSessionKey(this.appContext);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading..");
        // Shown before any content is set; SmsLinkWebViewClient.onPageFinished or onPause
        // dismisses it.
        progressDialog.show();

        // Initialises the legacy cookie sync singleton before the WebView and CookieManager are
        // used.
        CookieSyncManager.createInstance(this);

        String title = "";
        boolean digicaseCheckout = false;

        if (getIntent() != null) {
            // The url extra is read into title and is used only when digicaseCheckout is also
            // true.
            title = getIntent().getStringExtra("url");
            digicaseCheckout = getIntent().getBooleanExtra("digicaseCheckout", false);
        }


        webView = new WebView(this);

        JsCheckoutBridge jsInterface = new JsCheckoutBridge(getApplicationContext());
        // Exposes JsCheckoutBridge to page scripts as window.Android, so the checkout page can
        // call continueShopping, getUserData and onDigiCasePurchase.
        webView.addJavascriptInterface(jsInterface, "Android");
        webView.getSettings().setDomStorageEnabled(true);
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, http subresources inside an https page are blocked.
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        CookieManager.getInstance().setAcceptCookie(true);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                DebugLog.debug("onConsoleMessage ::", "message >>" + message);
            }
        });
        webView.setWebViewClient(new SmsLinkWebViewClient());

        setContentView(webView);
        // Form body for the non-digicase path; for example, a session key abc123 gives
        // session_key=abc123.
        String postData = "session_key=" + sessionKey;

        // A digicase checkout opens the given URL directly; otherwise the session is posted to the checkout page
        if(digicaseCheckout && title != null && !title.isEmpty()) {
            webView.loadUrl(title);
        } else {
            webView.postUrl(AppConfiguration.API_BASE_STAGING + "m/checkoutv2?src=shelfreader.android", EncodingUtils.getBytes(postData, "base64"));
        }

        SharedPreferences notificationPrefs = this.getSharedPreferences(
                NotificationPrefs.class.getName(), Context.MODE_PRIVATE);


    }

    @Override
    protected void onPause() {
        super.onPause();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * The methods annotated with JavascriptInterface are callable from the loaded page. Every path
     * through the two result callbacks ends with finish, so any reported result closes the
     * checkout.
     */
    public class JsCheckoutBridge {

        /**
         * The context argument is not kept; the bridge works through the enclosing activity's
         * fields.
         */
        JsCheckoutBridge(Context c) {
        }

        @android.webkit.JavascriptInterface
        public void continueShopping() {

            DebugLog.debug("LOG_TAG", "continueShopping");

            // CLEAR_TOP with NEW_TASK brings an existing HomeActivity to the front and removes the
            // activities above it in its task. The checkout is then finished explicitly.
            Intent intent = new Intent(selfActivity, HomeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            selfActivity.finish();

        }

        /**
         * Receives the purchase result as a JSON string such as {"status":true}. A true status
         * shows the success toast, refreshes the subscription cache, opens ShelfActivity and
         * finishes. A false status, a missing status key or malformed JSON each show Unable to
         * Purchase. and finish.
         */
        @android.webkit.JavascriptInterface
        public void getUserData(String msg) {

            String title;
            String message;

            DebugLog.debug("LOG_TAG", "getUserData" + msg);

            try {
                JSONObject obj = new JSONObject(msg);
                boolean status = obj.getBoolean("status");

                if (status) {
                    title = "Purchase successful. Item(s) added to your shelf.";
                    message = "Purchase successful. Item(s) added to your shelf.";
                    Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();

                    // Started before navigating away; its result is written to preferences, not to
                    // this activity's UI.
                    fetchActiveSubscriptions();
                    Intent intent = new Intent(CheckoutActivity.this.selfActivity, ShelfActivity.class);
                    startActivity(intent);
                    selfActivity.finish();

                } else {
                    title = "Message";
                    message = "Unable to Purchase.";
                    Toast.makeText(selfActivity, message, Toast.LENGTH_LONG).show();
                    selfActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                title = "Message";
                message = "Unable to Purchase.";
                Toast.makeText(selfActivity, message, Toast.LENGTH_LONG).show();
                selfActivity.finish();
            }
            // message is assigned on every branch, so it is always set when logged here.
            DebugLog.debug("LOG_TAG", message);
        }


        /**
         * Same result contract as getUserData, plus an optional digicase_id field. For example,
         * {"status":true,"digicase_id":"77"} leads to subscribeDigicase("77") when the platform
         * configuration asks for title subscription.
         */
        @android.webkit.JavascriptInterface
        public void onDigiCasePurchase(String msg) {

            String title;
            String message;

            DebugLog.debug("LOG_TAG", "onDigiCasePurchase" + msg);

            try {
                JSONObject obj = new JSONObject(msg);
                // getBoolean throws when status is missing or not a boolean, which sends control
                // to the failure branch below.
                boolean status = obj.getBoolean("status");

                if (status) {
                    DebugLog.debug("LOG_TAG", "Purchase successful. Item(s) added to your shelf.");
                    title = "Purchase successful. Item(s) added to your shelf.";
                    message = "Purchase successful. Item(s) added to your shelf.";
                    Toast.makeText(getApplicationContext(), title, Toast.LENGTH_LONG).show();

                    AppConfiguration appConf = AppConfiguration.getInstance(appContext);
                    if (appConf.platFormConfig.shouldSubscribeTitle()) {
                        String digicaseId = obj.optString("digicase_id");
                        subscribeDigicase(digicaseId);
                    }
                    Intent intent = new Intent(CheckoutActivity.this.selfActivity, ShelfActivity.class);
                    fetchActiveSubscriptions();
                    startActivity(intent);
                    selfActivity.finish();

                } else {
                    title = "Message";
                    message = "Unable to Purchase.";
                    Toast.makeText(selfActivity, message, Toast.LENGTH_LONG).show();
                    selfActivity.finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                title = "Message";
                message = "Unable to Purchase.";
                Toast.makeText(selfActivity, message, Toast.LENGTH_LONG).show();
                selfActivity.finish();
            }
            DebugLog.debug("LOG_TAG", message);
        }

    }
}
