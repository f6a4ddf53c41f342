/*
 * Drives the account flows of the login, forgot-password and logout screens: each public action
 * builds a form-parameter map and posts it through an ApiClient under a fixed tag string, and the
 * matching branch of onSuccess or onError later routes the JSON result back to a screen. The tag
 * is the only link between a request and its reply, so a tag sent by an action must equal,
 * ignoring case, one of the strings tested in the callbacks. Each constructor stores one screen
 * and leaves the other two screen fields null, so an instance can only serve actions whose replies
 * are routed to the screen it was built for. currentEmail is static and shared by every instance.
 */
package app.auth;

import android.content.Context;
import android.util.Patterns;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import app.network.session.ApiCallback;
import app.network.session.ApiClient;
import app.network.session.UserPreferences;

import com.android.rwconnectlib.activity.ForgotPasswordActivity;
import com.android.rwconnectlib.activity.LoginActivity;
import com.android.rwconnectlib.activity.LogoutActivity;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.ralvotor.whitelabel.entity.AppConfiguration;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter implements ApiCallback{

    /**
     * Built in each constructor with this presenter as its callback, so every reply it receives
     * comes back through onSuccess or onError of this instance.
     */
    private final ApiClient apiClient;
    private final Context context;
    /**
     * Exactly one of these three screen fields is set, by whichever constructor ran; the other two
     * stay null for the life of the instance.
     */
    private LoginActivity loginActivity;
    private ForgotPasswordActivity forgotPasswordActivity;
    private LogoutActivity logoutActivity;
    /**
     * Static, so the email from a successful session start is visible to every instance and
     * outlives this presenter; only the start-session branch of onSuccess sets it.
     */
    public static String currentEmail;

    /**
     * The screen doubles as the Context used for the client, the cookie and SDK calls, and reading
     * the stored session key.
     */
    public AuthPresenter(LogoutActivity activity){
        this.context=activity;
        this.logoutActivity =activity;
        this.apiClient=new ApiClient(activity,this);
    }

    public AuthPresenter(LoginActivity loginActivity) {
        this.context=loginActivity;
        this.loginActivity=loginActivity;
        this.apiClient=new ApiClient(context,this);
    }

    public AuthPresenter(ForgotPasswordActivity loginActivity) {
        this.context=loginActivity;
        this.forgotPasswordActivity=loginActivity;
        this.apiClient=new ApiClient(context,this);
    }

    /**
     * Called by the ApiClient constructor before that client is stored in apiClient; it does
     * nothing here, so construction has no other side effect.
     */
    @Override
    public void init() {

    }

    /**
     * Wipes all WebView cookies, including session and expired ones; the sync manager instance is
     * created before the CookieManager is touched.
     */
    private void clearCookies() {
        CookieSyncManager.createInstance(this.context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        cookieManager.removeExpiredCookie();
        cookieManager.removeSessionCookie();
    }

    /**
     * Asks the server to end the stored session; the reply, tagged destroy.session.volley.tag,
     * ends in logoutActivity.onSessionDestroyed. If reading the key throws, the catch logs it and
     * the request is still sent without a session_key parameter.
     */
    private void destroySession() {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            String sessionKey= UserPreferences.getSessionKey(this.context);
            parameters.put("session_key", sessionKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/session/destroy/", "destroy.session.volley.tag", parameters);
    }

    /**
     * The SDK is initialised with this context before its login manager logs out, clearing any
     * social login that SDK holds.
     */
    private void clearFacebookSession() {
        FacebookSdk.sdkInitialize(this.context);
        LoginManager.getInstance().logOut();
    }

    /**
     * Returns false for null, for the empty string, and for anything the platform email pattern
     * does not match as a whole string; for example "user@" fails the pattern.
     */
    public static boolean isValidEmail(String string) {
        if (string == null || string.isEmpty() ||
                !Patterns.EMAIL_ADDRESS.matcher(string).matches()) {

            return false;
        }

        return true;
    }

    /**
     * Maps a failed request to the screen's error callback by its tag, passing null since a
     * transport failure carries no server error object. Also reached from onSuccess when reading a
     * reply throws, with error null then. A tag matching no branch is ignored.
     */
    @Override
    public void onError(VolleyError error, String tag) {

        //call the interface library methods
        if(tag.equalsIgnoreCase("do.login.volley.tag")){
            //login
            loginActivity.onLoginError(null);

        }else if(tag.equalsIgnoreCase("do.register.volley.tag")){
            //register
            loginActivity.onRegisterError(null);
        }else if(tag.equalsIgnoreCase("start.session.volley.tag")){
            //session start
            loginActivity.onLoginSuccess(null);
        }else if(tag.equalsIgnoreCase("do.confirm.volley.tag")){
            //confirm
            loginActivity.onConfirmationError(null);
        }else if(tag.equalsIgnoreCase("send.verification.mail.volley.tag")){
            // send verification mail
            loginActivity.onConfirmationCodeError(null);
        }else if(tag.equalsIgnoreCase("request.password.volley.tag")){
            // send new password request
            forgotPasswordActivity.onEmailRequestFailed(null);
        }else if(tag.equalsIgnoreCase("update.password.volley.tag")){
            // update password request
            forgotPasswordActivity.onCodeRequestFailed(null);
        }else if(tag.equalsIgnoreCase("destroy.session.volley.tag")){
            // destroy session request
            logoutActivity.onSessionDestroyed(false);
        }
    }

    /**
     * Every reply that parsed as JSON lands here, whatever its status; a branch counts the request
     * as successful only when status is present and true, and otherwise forwards the reply's error
     * object.
     */
    @Override
    public void onSuccess(JSONObject response, String tag) {
        // Any JSONException inside, such as a status that is not a boolean or a missing
        // session_key, drops to the catch, which reports the tag through onError instead.
        try {
            if(tag.equalsIgnoreCase("do.login.volley.tag")){
                //login
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    // A successful login reply must carry session_key; without it getString throws
                    // and the screen hears about the login through onError.
                    String sessionKey=response.getString("session_key");
                    //call the interface library methods
                    loginActivity.onRegisterSuccess(sessionKey);
                } else {
                    // error stays null when the reply has no error object, so every screen error
                    // callback here must accept a null argument.
                    JSONObject error=null;
                    if(response.has("error")){
                        error=response.getJSONObject("error");
                    }
                    //call the login error interface library method
                    loginActivity.onLoginError(error);
                }
            }else if(tag.equalsIgnoreCase("do.register.volley.tag")){
                //register
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    // Success does not log the user in; it moves the screen to the
                    // confirmation-code step, the same callback a resent verification mail uses.
                    loginActivity.onConfirmationCodeSent();
                } else {
                    JSONObject error=null;
                    if(response.has("error")){
                        error=response.getJSONObject("error");
                    }
                    loginActivity.onRegisterError(error);
                }
            }else if(tag.equalsIgnoreCase("start.session.volley.tag")){
                //session start
                String sessionKey=null;
                // A false or missing status still ends in onLoginSuccess, only with sessionKey
                // left null, so the screen tells a failed start apart by the null key.
                if(response.has("status") && response.getBoolean("status")){
                    // Both session_key and email are required on success; if email is missing the
                    // exception skips onLoginSuccess and goes to onError, and currentEmail keeps
                    // its earlier value.
                    sessionKey= response.getString("session_key");
                    // Keep the email returned by the session start
                    currentEmail=response.getString("email");
                }
                //call the interface library methods
                loginActivity.onLoginSuccess(sessionKey);
            }else if(tag.equalsIgnoreCase("do.confirm.volley.tag")){
                //confirm account register confirm
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    // A confirmed account yields a session key at once, handed to the same success
                    // callback the login branch uses.
                    String sessionKey=response.getString("session_key");
                    loginActivity.onRegisterSuccess(sessionKey);
                } else {
                    JSONObject error=null;
                    if(response.has("error")){
                        error=response.getJSONObject("error");
                    }
                    loginActivity.onConfirmationError(error);
                }
            }else if(tag.equalsIgnoreCase("send.verification.mail.volley.tag")){
                //sendVerificationMail
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    loginActivity.onConfirmationCodeSent();
                } else {
                    JSONObject error=null;
                    if(response.has("error")){
                        error=response.getJSONObject("error");
                    }
                    loginActivity.onConfirmationCodeError(error);
                }
            }else if(tag.equalsIgnoreCase("request.password.volley.tag")) {
                // new password request
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    // Success here only means a reset code was requested; the password changes
                    // later through updatePassword, whose reply uses update.password.volley.tag.
                    forgotPasswordActivity.onCodeSent();
                } else {
                    JSONObject error=null;
                    if(response.has("error")){
                        error=response.getJSONObject("error");
                    }
                    forgotPasswordActivity.onEmailRequestFailed(error);
                }
            } else if(tag.equalsIgnoreCase("update.password.volley.tag")) {
                // Update password request
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    forgotPasswordActivity.onPasswordUpdated();
                } else {
                    JSONObject error=null;
                    if(response.has("error")){
                        error=response.getJSONObject("error");
                    }
                    // Server-side failure of the update uses the same callback that onError uses
                    // for this tag, so the screen cannot tell the two apart by callback alone.
                    forgotPasswordActivity.onCodeRequestFailed(error);
                }
            } else if(tag.equalsIgnoreCase("destroy.session.volley.tag")) {
                // Destroy session response
                Boolean status  = false;
                // status stays false when the reply is missing or its status is not true, so the
                // logout screen always gets a plain boolean.
                if (response != null && (response.has("status") && response.getBoolean("status"))) {
                    status = true;
                }
                logoutActivity.onSessionDestroyed(status);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rerouting to onError means a malformed reply reaches the same screen callback as a
            // network failure for this tag.
            onError(null, tag);
        }

    }

    /**
     * Posts email and password as form fields; provider, os and client are fixed values, also sent
     * by confirmAccount and register, and the reply returns under the do.login tag.
     */
    public void login(String userId, String password) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("email", userId);
            parameters.put("password", password);
            parameters.put("provider", "ralvotor");
            parameters.put("os", "Linux");
            parameters.put("client", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The URL is the configured base followed by a relative path, so the base must end with a
        // slash for the path to join correctly.
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/account/login/", "do.login.volley.tag", parameters);
    }

    /**
     * Sends the code from the confirmation step for the given email; on success the reply's
     * session_key is passed to onRegisterSuccess.
     */
    public void confirmAccount(String accountId, String confirmationCode) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("email", accountId);
            parameters.put("confirmation_code", confirmationCode);
            parameters.put("provider", "ralvotor");
            parameters.put("os", "Linux");
            parameters.put("client", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/account/confirm/", "do.confirm.volley.tag", parameters);
    }

    /**
     * destroySession runs first, so the session key is read for its parameter before the local
     * steps run; login state, social login and cookies are then cleared at once, without waiting
     * for the server reply, which later reaches logoutActivity.
     */
    public void logout() {
        destroySession();
        LoginActivity.resetLoginState();
        clearFacebookSession();
        clearCookies();
    }

    /**
     * re_password carries the confirmation entry as given; the two values are not compared here
     * before sending.
     */
    public void register(String accountId, String password, String confirmPwd) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("email", accountId);
            parameters.put("password", password);
            parameters.put("re_password", confirmPwd);
            parameters.put("provider", "ralvotor");
            parameters.put("os", "Linux");
            parameters.put("client", "android");
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/account/register/", "do.register.volley.tag", parameters);
    }

    /**
     * Only the email is sent, with none of the provider, os or client fields the login calls add.
     */
    public void requestPasswordReset(String accountId) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("email", accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/account/requestnewpassword", "request.password.volley.tag", parameters);
    }

    /**
     * Requests a new confirmation code for the email; success reaches onConfirmationCodeSent, the
     * same step register leads to.
     */
    public void sendVerificationMail(String accountId) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("email", accountId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/account/getverificationcode/", "send.verification.mail.volley.tag", parameters);
    }

    /**
     * Exchanges a social-login access token for a session; provider is the platform name passed
     * in, and the reply is handled by the start-session branch of onSuccess.
     */
    public void startSession(String token, String socialPlatform) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("provider", socialPlatform);
            parameters.put("access_token", token);
            parameters.put("os", "Linux");
            parameters.put("client", "android");
            // If socialPlatform is null this call throws after provider, access_token, os and
            // client are already put, the catch logs it, and the request is still sent with those
            // four fields.
            if(socialPlatform.equalsIgnoreCase("google")){
                parameters.put("google_signin_version", "2018-1");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/session/start/", "start.session.volley.tag", parameters);
    }

    /**
     * Completes a reset with the code and the new password; unlike register, no second copy of the
     * password is sent.
     */
    public void updatePassword(String accountId, String confirmationCode, String password) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        try {
            parameters.put("email", accountId);
            parameters.put("confirmation_code", confirmationCode);
            parameters.put("password", password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.apiClient.postRequest(AppConfiguration.API_BASE_STAGING + "v2/user/account/resetpassword", "update.password.volley.tag", parameters);
    }
}
