/*
 * Wraps the SSO endpoints behind one method each, along with input checks and button styling for
 * the screens that use it. Each request method builds a form map, names the endpoint for url, and
 * passes a fixed tag to post. post relays the network outcome to the single SsoCallback together
 * with that tag. Callers can tell replies apart only by the tag string, so renaming a tag changes
 * what every listener receives.
 */
package com.ralvotor.whitelabel.ssologin;

import android.content.Context;
import android.graphics.Color;
import android.util.Patterns;
import android.widget.Button;

import app.network.NetworkManager;

import com.android.volley.VolleyError;
import com.ralvotor.whitelabel.entity.AppConfiguration;
import com.ralvotor.whitelabel.other.helper.Helper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The SSO server's calls for the SSO login and forgot-password screens. Every answer goes to the
 * callback with the request's tag, so one callback serves all of a screen's requests.
 */
public class SsoClient {

    public interface SsoCallback {
        void onSuccess(JSONObject response, String tag);

        void onFailure(VolleyError error, String tag);
    }

    private final Context context;
    private final SsoCallback callback;

    public SsoClient(Context context, SsoCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * Joins the base, "v3/sso/", the call name, "/token/" and the site key; for the call "login"
     * the path ends in v3/sso/login/token/ followed by the key.
     */
    private static String url(String call) {
        return AppConfiguration.API_BASE_STAGING + "v3/sso/" + call + "/token/" + AppConfiguration.getInstance().websiteKey;
    }

    /**
     * Each anonymous listener captures its own tag, so requests of different kinds that are in
     * flight together still report under their own tags.
     */
    private void post(String url, final String tag, HashMap<String, String> parameters) {
        NetworkManager.getInstance(context).postRequest(url, parameters, new NetworkManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                callback.onSuccess(response, tag);
            }

            @Override
            public void onError(VolleyError error) {
                callback.onFailure(error, tag);
            }
        });
    }

    /**
     * Colours come from the config; a missing one leaves the button's own.
     */
    public void styleButton(Button button, String backgroundColor, String textColor) {
        // A null button is ignored, so a screen can pass a view its layout does not have.
        if (button == null) {
            return;
        }
        if (Helper.isNotEmpty(backgroundColor)) {
            // The background and the text colour are checked separately, so a config can set just
            // one of them.
            button.setBackgroundColor(Color.parseColor(backgroundColor));
        }
        if (Helper.isNotEmpty(textColor)) {
            button.setTextColor(Color.parseColor(textColor));
        }
    }

    public boolean isValidEmail(String email) {
        // The null check comes first because Pattern.matcher cannot take null; the rest is
        // Android's built-in EMAIL_ADDRESS pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * A ten-digit mobile number.
     */
    public boolean isValidPhone(String phone) {
        // String.matches needs the whole string to match, so "98765 43210", "+919876543210" or an
        // eleven-digit number fails; only exactly ten digits 0-9 pass.
        return phone != null && phone.matches("\\d{10}");
    }

    public void formLogin(String loginId, String password, String source) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("login_id", loginId);
        parameters.put("password", password);
        parameters.put("source", source);
        // The reply reaches the callback's onSuccess or onFailure under this tag.
        post(url("login"), "do.login.volley.tag", parameters);
    }

    public void socialLogin(String email, String firstName, String lastName, String mobile, String socialId,
                            String accessToken, String profileImage, String provider, String source) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("email", email);
        parameters.put("first_name", firstName);
        parameters.put("last_name", lastName);
        parameters.put("mobile", mobile);
        parameters.put("social_id", socialId);
        parameters.put("access_token", accessToken);
        parameters.put("profile_image", profileImage);
        parameters.put("provider", provider);
        parameters.put("source", source);
        // Sends the provider's profile details and access token; the reply comes back under the
        // social login tag.
        post(url("sociallogin"), "do.social.login.volley.tag", parameters);
    }

    /**
     * Also sends the code again to a login id still waiting for it.
     */
    public void register(String loginId, String password, String firstName, String lastName, String source) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("login_id", loginId);
        parameters.put("password", password);
        parameters.put("first_name", firstName);
        parameters.put("last_name", lastName);
        parameters.put("source", source);
        post(url("register"), "do.register.volley.tag", parameters);
    }

    public void confirmOtp(String otp, String loginId) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("otp", otp);
        parameters.put("login_id", loginId);
        // Sends the typed code with the login id under the confirm tag.
        post(url("confirm"), "do.confirm.volley.tag", parameters);
    }

    public void requestPasswordReset(String loginId, String source) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("login_id", loginId);
        parameters.put("source", source);
        // Asks for a reset code for the login id; the reply carries the request tag, which is
        // distinct from the update tag below.
        post(url("forgotpassword"), "request.password.volley.tag", parameters);
    }

    public void updatePassword(String loginId, String otp, String password, String source) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("login_id", loginId);
        parameters.put("otp", otp);
        parameters.put("password", password);
        parameters.put("source", source);
        // Sends the login id, the code and the new password together in one request under the
        // update tag.
        post(url("resetpassword"), "update.password.volley.tag", parameters);
    }
}
