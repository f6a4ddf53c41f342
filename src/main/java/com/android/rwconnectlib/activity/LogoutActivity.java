package com.android.rwconnectlib.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AuthPresenter;
import app.auth.session.SessionManager;
import app.network.session.UserPreferences;

/**
 * Logs the user out as soon as it opens: the server drops the session, and on success the stored
 * session key goes too. The screen that asked for the login hears the result.
 */
public class LogoutActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No layout is set; the screen stays until onSessionDestroyed finishes it.
		new AuthPresenter(this).logout();
	}

	/**
	 * A failed logout keeps the session, so the user stays logged in.
	 */
	public void onSessionDestroyed(Boolean status) {
		// status is a Boolean, so a null result throws on unboxing here.
		if (status) {
			UserPreferences.clearPrefs(this);
		} else {
			Toast.makeText(this, "Please try later", Toast.LENGTH_SHORT).show();
		}
		// Told in both outcomes, after the stored session has been cleared on success.
		SessionManager.getInstance().setLoggedOut(status);
		// Finished either way, so the user is back on the screen that opened the logout.
		finish();
	}
}
