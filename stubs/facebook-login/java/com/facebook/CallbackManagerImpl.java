/*
 * Stand-in for: com.facebook.internal.CallbackManagerImpl (com.facebook.android:facebook-core).
 * The login intent's answer carries the extras "access_token", "user_id" and the profile fields
 * ("email", "first_name", "last_name", "name"); those become the current token and what the
 * "me" request returns. A cancelled result, or one without a token, goes to onCancel / onError.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import org.json.JSONException;
import org.json.JSONObject;

public final class CallbackManagerImpl implements CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
            return true;
        }
        // A RESULT_OK with no data counts as a failed login, not a cancel.
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token == null || token.isEmpty()) {
            loginCallback.onError(new FacebookException("Login failed"));
            return true;
        }
        String userId = data.getStringExtra("user_id");
        AccessToken accessToken = new AccessToken(token, userId);
        AccessToken.setCurrentAccessToken(accessToken);
        JSONObject me = new JSONObject();
        try {
            me.put("id", userId);
            for (String field : new String[]{"email", "first_name", "last_name", "name"}) {
                if (data.hasExtra(field)) me.put(field, data.getStringExtra(field));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        // Static: every later "me" request gets this profile, replacing the one from any earlier
        // login.
        GraphRequest.me = me;
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
