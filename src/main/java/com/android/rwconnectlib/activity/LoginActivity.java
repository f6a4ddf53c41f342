/*
 * Runs the login screen: email/password login and registration, account confirmation by code, and
 * sign-in through the Google and Facebook SDKs, each handed to AuthPresenter. Each button handler
 * validates input, checks connectivity, shows the shared progress dialog and calls an
 * AuthPresenter method. The public on...Success and on...Error methods take the outcomes, dismiss
 * the dialog and update the form or show a message. The email field carries the address from a
 * login or register click into the confirmation and verification-code requests, which do nothing
 * while it is null. A received session token is stored in UserPreferences, the session is marked
 * logged in and the activity finishes.
 */
package com.android.rwconnectlib.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AuthPresenter;
import app.auth.session.SessionManager;
import app.network.monitor.ConnectivityUtils;
import app.network.session.SessionConfig;
import app.network.session.UserPreferences;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.ralvotor.whitelabel.dainikprabhat.R;

import org.json.JSONException;
import org.json.JSONObject;

/** A login screen that offers login via email/password. */
public class LoginActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
		View.OnClickListener {
	
	/**
	 * Points to the same object as self; onCreate sets both before any view or request uses them.
	 */
	private Context context;
	
	private LoginActivity self;
	
	/**
	 * Read from the "load_home" intent extra in onCreate; false when the extra is absent.
	 */
	private boolean loadHome;
	
	/**
	 * Set by startLogin to "facebook" or "google" and passed with the token to startSession.
	 */
	private String loginProvider;
	
	private EditText confirmationCodeField;
	private Button confirmCodeButton;
	private EditText emailField;
	private EditText passwordField;
	private EditText repasswordField;
	private Button loginButton;
	private Button registerButton;
	private TextView termsView;
	private TextView loginTabView;
	private TextView registerTabView;
	
	/**
	 * showConfirmationForm hides signInContainer and shows confirmContainer. showLoginForm and
	 * showRegisterForm only hide confirmContainer.
	 */
	private LinearLayout signInContainer;
	private LinearLayout confirmContainer;
	
	private SignInButton googleSignInButton;
	private LoginButton facebookLoginButton;
	
	/**
	 * Static so that signOutOfGoogle can reach it without an instance; it acts only when this
	 * field is non-null and connected.
	 */
	private static GoogleApiClient googleApiClient;
	/**
	 * Created in setupFacebookLogin. onActivityResult forwards every result to it, so
	 * setupFacebookLogin must have run in onCreate before any result arrives.
	 */
	private CallbackManager callbackManager;
	private ConnectionResult connectionResult;
	
	/**
	 * Set by onLoginClick, onRegisterClick and onLoginSuccess; getVerificationCode and
	 * onConfirmCodeSubmit send nothing while it is null.
	 */
	String email;
	private GoogleSignInClient googleSignInClient;
	/**
	 * Read by GoogleTokenTask, which returns null without a token request when this is null.
	 */
	private String accountName;
	
	/**
	 * One dialog is reused for every request; each outcome callback calls dismissProgressDialog
	 * before changing the UI.
	 */
	private ProgressDialog progressDialog;
	
	private AuthPresenter authService;
	private String serverClientId;
	
	/**
	 * The null and isShowing checks let this run from onDestroy, onBackPressed and every callback,
	 * even before bindViews has created the dialog.
	 */
	private void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Without a network this only shows a toast; the result is still processed below.
		if (!ConnectivityUtils.isNetworkAvailable(context)) {
			Toast.makeText(this, "No Network", Toast.LENGTH_SHORT).show();
		}
		
		// Every result goes to the Facebook callback manager first. Only request code 12345, the
		// code onClick uses to launch the Google sign-in intent, is decoded as a Google account.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 12345) {
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleGoogleSignInResult(task);
		}
		
	}
	
	
	/**
	 * Requests the email read permission and registers a callback that passes the access token
	 * string to startLogin with provider "facebook". Cancel and error leave the screen unchanged.
	 */
	private void setupFacebookLogin() {
		facebookLoginButton.setReadPermissions("email");
		callbackManager = CallbackManager.Factory.create();
		facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				
				AccessToken token = loginResult.getAccessToken();
				
				token.getUserId();
				
				startLogin("facebook", token.getToken());
				
			}
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onError(FacebookException exception) {
			}
		});
		
		
	}
	

	/**
	 * getResult(ApiException.class) rethrows a sign-in failure as ApiException, which becomes a
	 * generic toast. A null account is handled in onGoogleAccountReceived.
	 */
	private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			onGoogleAccountReceived(account);
		} catch (ApiException e) {
			Toast.makeText(this, "Please try later ", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * Called on logout, so the next login may pick another Google account.
	 */
	public static void resetLoginState() {
		signOutOfGoogle();
	}
	
	/**
	 * Clears the default account, then disconnects and reconnects the client. Nothing happens when
	 * the client is null or not connected.
	 */
	public static void signOutOfGoogle() {
		if (googleApiClient != null && googleApiClient.isConnected()) {
			googleApiClient.clearDefaultAccountAndReconnect();
			googleApiClient.disconnect();
			googleApiClient.connect();
		}
	}
	
	
	/**
	 * Called when the activity is first created.
	 * 
	 * @param savedInstanceState - if the activity is being re-initialized after
	 *            previously being shut down then this Bundle contains the data it most
	 *            recently supplied in onSaveInstanceState(Bundle). Otherwise it is
	 *            null.
	 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		context = this;
		self = this;
		
		// Without a network the session is marked logged out, but setup continues.
		if (!ConnectivityUtils.isNetworkAvailable(this)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			SessionManager.getInstance().setLoggedIn(false);
		}
		
		String sessionKey = UserPreferences.getSessionKey(context);
		
		// A stored session key means a session already exists: mark it logged in and finish.
		// finish() does not return, so the rest of onCreate still builds the views.
		if (sessionKey != null) {
			SessionManager.getInstance().setLoggedIn(true);
			finish();
		}
		
		// Initializes the Facebook SDK before setContentView inflates the layout that holds the
		// Facebook LoginButton.
		FacebookSdk.sdkInitialize(context);
		
		setContentView(R.layout.login);
		
		authService = new AuthPresenter(self);
		
		loadHome = getIntent().getBooleanExtra("load_home", false);
		
		// Must run before showLoginForm, setupGoogleSignIn and setupFacebookLogin, which use the
		// views it finds.
		bindViews();
		
		showLoginForm();
		
		setupGoogleSignIn();
		
		setupFacebookLogin();
		
	}
	
	/**
	 * Sets the text on the first direct TextView child of the Google button and stops there. If
	 * there is no such child, nothing changes.
	 */
	private void setSignInButtonText(SignInButton googleSignInButton, String string) {
		for (int i = 0; i < googleSignInButton.getChildCount(); i++) {
			View v = googleSignInButton.getChildAt(i);
			
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				tv.setText(string);
				return;
			}
		}
	}
	
	/**
	 * The final call you receive before your activity is destroyed. This can happen either
	 * because the system is temporarily destroying this instance of the activity to save
	 * space for other activities, or because someone called finish() on it . You can
	 * distinguish between these two scenarios with the isFinishing() method.
	 */
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dismisses the dialog so that it is not left showing over a destroyed activity.
		dismissProgressDialog();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// app icon in action bar clicked
				this.onBackPressed();
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Called as part of the activity lifecycle when an activity is going into the
	 * background, but has not (yet) been killed. The counterpart to onResume() . When
	 * activity B is launched in front of activity A, this callback will be invoked on A.
	 * B will not be created until A's onPause() returns, so be sure to not do anything
	 * lengthy here. This callback is mostly used for saving any persistent state the
	 * activity is editing, to present a "edit in place" model to the user and making sure
	 * nothing is lost.
	 * Implementations of this method must be very quick because the next activity will
	 * not be resumed until it returns. Derived classes must call through to the super
	 * class's implementation of this method. If they do not, an exception will be thrown.
	 */
	
	@Override
	public void onPause() {
		super.onPause();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Called whenever the activity comes to the foreground, which includes every time the
	 * activity is newly created. Your activity always comes to the foreground after
	 * onCreate(Bundle) or onRestart() possibly followed by onStart() . You should
	 * perform tasks here that should be done again every time the activity becomes visible
	 * , such as start listening for location updates, or start an animation, but you
	 * should do heavy-load setup in methods such as onCreate(Bundle) . Regardless of how
	 * the activity was brought to the foreground, onResume() is always called, so it's
	 * good to keep code here that should run every time the activity resumes. Always
	 * followed by onPause() . After onResume() Is called, the activity is running and
	 * alive and interactive.
	 */
	
	@Override
	public void onResume() {
		super.onResume();
		// Finishes whenever a session key is stored, including on the first resume after onCreate.
		String sessionKey = UserPreferences.getSessionKey(context);
		if (sessionKey != null) {
			finish();
		}
		
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	
	/**
	 * Without a server client id, googleSignInClient stays null and a Google click shows "Google
	 * client id not found". Otherwise the options request an ID token for that client id plus the
	 * email, and the client is built from them.
	 */
	private void setupGoogleSignIn() {
		
		serverClientId = getServerClientId();
		
		// TextUtils.isEmpty also returns true for null, so either case returns early.
		if (serverClientId == null || TextUtils.isEmpty(serverClientId)) {
			return;
		}
		
		GoogleSignInOptions.Builder gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN);
		
		gso.requestIdToken(serverClientId);
		gso.requestEmail();
		
		googleSignInClient = GoogleSignIn.getClient(this, gso.build());
		
	}
	
	private String getServerClientId() {
		return SessionConfig.value;
	}
	
	private void bindViews() {
		googleSignInButton = findViewById(R.id.btn_login_gmail);
		googleSignInButton.setSize(0);
		googleSignInButton.setOnClickListener(this);
		
		facebookLoginButton = findViewById(R.id.btn_login_fb);
		
		emailField = findViewById(R.id.et_email);
		
		passwordField = findViewById(R.id.et_password);
		repasswordField = findViewById(R.id.et_repassword);
		
		loginButton = findViewById(R.id.btn_login);
		registerButton = findViewById(R.id.btn_register);
		loginTabView = findViewById(R.id.tv_login);
		registerTabView = findViewById(R.id.tv_register);
		
		signInContainer = findViewById(R.id.ll_signin_container);
		confirmContainer = findViewById(R.id.ll_confirm_container);
		
		confirmationCodeField = findViewById(R.id.et_confirmation_code);
		confirmCodeButton = findViewById(R.id.btn_submit_confirm_code);
		
		termsView = findViewById(R.id.tv_terms_conditions);
		
		// Runs after the button is found, so a TextView child can be located and relabelled.
		setSignInButtonText(googleSignInButton, "Log in with Google");
		
		// Created here with self as context, cancelable and in spinner style. Each request sets
		// its own message before calling show.
		progressDialog = new ProgressDialog(self);
		progressDialog.setCancelable(true);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		// Clicking a field clears its error marker, so an error set by validation or by a server
		// reply disappears once the user taps the field.
		confirmationCodeField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				confirmationCodeField.setError(null);
			}
		});
		
		emailField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				emailField.setError(null);
			}
		});
		
		passwordField.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				passwordField.setError(null);
			}
		});
		
		repasswordField.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				repasswordField.setError(null);
			}
		});
		
	}
	
	private void showConfirmationForm() {
		signInContainer.setVisibility(View.GONE);
		confirmContainer.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Clears the email and password text and errors. Hides the repeat-password field, the register
	 * button and the login tab, and shows the login button and the register tab. onClick switches
	 * between this form and showRegisterForm.
	 */
	private void showLoginForm() {
		emailField.setText("");
		passwordField.setText("");
		passwordField.setError(null);
		emailField.setError(null);
		repasswordField.setVisibility(View.GONE);
		registerButton.setVisibility(View.GONE);
		loginTabView.setVisibility(View.GONE);
		loginButton.setVisibility(View.VISIBLE);
		registerTabView.setVisibility(View.VISIBLE);
		
		confirmContainer.setVisibility(View.GONE);
	}
	
	/**
	 * Mirror of showLoginForm: also resets and shows the repeat-password field and swaps which
	 * button and tab are visible.
	 */
	private void showRegisterForm() {
		emailField.setText("");
		passwordField.setText("");
		passwordField.setError(null);
		emailField.setError(null);
		repasswordField.setVisibility(View.VISIBLE);
		repasswordField.setText("");
		repasswordField.setError(null);
		
		registerButton.setVisibility(View.VISIBLE);
		loginTabView.setVisibility(View.VISIBLE);
		
		loginButton.setVisibility(View.GONE);
		registerTabView.setVisibility(View.GONE);
		confirmContainer.setVisibility(View.GONE);
		
	}
	
	
	/**
	 * Shared by both social paths: it stores the provider, shows the dialog and passes the token
	 * and provider to startSession.
	 */
	private void startLogin(String provider, String token) {
		this.loginProvider = provider;
		
		if (progressDialog != null) {
			progressDialog.setMessage("Logging in...");
			progressDialog.show();
		}
		
		authService.startSession(token, loginProvider);
	}
	
	/**
	 * Uses the account's ID token, which setupGoogleSignIn asked for through requestIdToken.
	 */
	private void onGoogleAccountReceived(GoogleSignInAccount account) {
		if (account == null) {
			Toast.makeText(this, "Please try later ", Toast.LENGTH_SHORT).show();
			return;
		}
		
		startLogin("google", account.getIdToken());
	}
	
	
	/**
	 * Fetches an OAuth token for accountName off the main thread with GoogleAuthUtil.getToken. On
	 * the main thread it starts a Google login when a token came back. onConnected starts it.
	 */
	class GoogleTokenTask extends AsyncTask<Void, Void, String> {
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected String doInBackground(Void... arg0) {
			
			String token = null;
			
			try {
				// With no account chosen it returns null, so onPostExecute starts nothing.
				if (accountName == null) {
					return null;
				}
				
				Bundle bundle = new Bundle();
				
				String tokenScopes = "oauth2:server:client_id:" + serverClientId + ":api_scope: https://www.googleapis.com/auth/userinfo.email" +
						" https://www" + ".googleapis.com/auth/userinfo.profile";
				// This scope string is the one passed to getToken.
				final String GLS_SCOPES = "oauth2:https://www.googleapis.com/auth/userinfo.email https://www" + ".googleapis.com/auth/userinfo" +
						".profile";
				
				token = GoogleAuthUtil.getToken(self, accountName, GLS_SCOPES);
				
			} catch (UserRecoverableAuthException e) {
				// When user consent is needed, the supplied intent is launched with request code 5
				// and the task returns null.
				self.startActivityForResult(e.getIntent(), 5);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return token;
		}
		
		@Override
		protected void onPostExecute(String token) {
			if (token != null) {
				startLogin("google", token);
			}
		}
	}
	
	/**
	 * A null token only dismisses the dialog and leaves the screen open. Otherwise the email falls
	 * back to AuthPresenter.currentEmail when this activity has none, as on a social login.
	 */
	public void onLoginSuccess(String sessionToken) {
		
		dismissProgressDialog();
		
		
		if (sessionToken != null) {
			
			
			email = email != null && !email.isEmpty() ? email : AuthPresenter.currentEmail;
			
			// clear previous saved
			UserPreferences.clearPrefs(context);
			
			// Runs after clearPrefs, so the saved token and email replace any earlier user's data.
			UserPreferences.saveUserData(context, sessionToken);
			UserPreferences.saveEmail(context, email);
			
			SessionManager.getInstance().setLoggedIn(true);
			
			finish();
			
		}
		
	}
	
	/**
	 * The defaults 1202 and the generic message apply when response is null. If getInt succeeds
	 * but getString throws, the read code is kept with the generic message. Code 1507 marks the
	 * confirmation field; any other code shows a snackbar.
	 */
	public void onConfirmationError(JSONObject response) {
		dismissProgressDialog();
		
		int errorCode = 1202;
		
		String errorMsg = "Error in confirming account";
		
		if (response != null) {
			try {
				errorCode = response.getInt("code");
				errorMsg = response.getString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		
		if (errorCode == 1507) {
			confirmationCodeField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
			confirmationCodeField.requestFocus();
		} else {
			Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Branches on the code: 1501 and 1503 put the message on the email field, 1502 shows the
	 * confirmation form with a prompt, and 1504 marks the password field. Any other code,
	 * including the default 1202 when response is null, becomes a snackbar.
	 */
	public void onLoginError(JSONObject response) {
		
		dismissProgressDialog();
		
		int errorCode = 1202;
		
		String errorMsg = "Error in login";
		
		if (response != null) {
			try {
				errorCode = response.getInt("code");
				errorMsg = response.getString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (errorCode != 1501 && errorCode != 1503) {
			if (errorCode == 1502) {
				Snackbar.make(emailField, R.string.enter_register_code_text, Snackbar.LENGTH_LONG).show();
				showConfirmationForm();
			} else if (errorCode == 1504) {
				passwordField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
				passwordField.requestFocus();
			} else {
				Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
			}
		} else {
			emailField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
			emailField.requestFocus();
		}
		
	}
	
	/**
	 * Delegates to onLoginSuccess, so a registered user is saved and the activity finishes the
	 * same way. The second dismiss is harmless because of the isShowing check.
	 */
	public void onRegisterSuccess(String sessionToken) {
		dismissProgressDialog();
		if (sessionToken != null) {
			
			onLoginSuccess(sessionToken);
			
		}
		
	}
	
	/**
	 * Shows the same prompt and confirmation form as a 1502 login error.
	 */
	public void onConfirmationCodeSent() {
		dismissProgressDialog();
		Snackbar.make(emailField, R.string.enter_register_code_text, Snackbar.LENGTH_LONG).show();
		showConfirmationForm();
	}
	
	/**
	 * The default 1501 applies only when response is null or its code cannot be read. Code 1506
	 * marks the email field; anything else becomes a snackbar.
	 */
	public void onRegisterError(JSONObject response) {
		dismissProgressDialog();
		
		int errorCode = 1501;
		
		String errorMsg = "Error in registering";
		
		if (response != null) {
			try {
				errorCode = response.getInt("code");
				errorMsg = response.getString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (errorCode == 1506) {
			emailField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
			emailField.requestFocus();
		} else {
			Snackbar.make(emailField, errorMsg, Snackbar.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Shows the server message when it can be read, otherwise the generic text, always as a
	 * snackbar.
	 */
	public void onConfirmationCodeError(JSONObject response) {
		dismissProgressDialog();
		String msg = "Error in getting confirmation code";
		if (response != null) {
			try {
				msg = response.getString("message");
			} catch (JSONException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		Snackbar.make(emailField, msg, Snackbar.LENGTH_LONG).show();
	}
	
	/**
	 * Does nothing unless email was set by a login or register click or by a login success.
	 */
	public void getVerificationCode(View view) {
		if (email != null) {
			progressDialog.setMessage("Requesting confirmation code...");
			progressDialog.show();
			authService.sendVerificationMail(email);
		}
	}
	
	/**
	 * Without a network this only shows a snackbar anchored to the Facebook button; validation and
	 * the request still run.
	 */
	public void onConfirmCodeSubmit(View view) {
		
		if (!ConnectivityUtils.isNetworkAvailable(context)) {
			Snackbar.make(facebookLoginButton, "No Network", Snackbar.LENGTH_LONG).show();
		}
		String code = confirmationCodeField.getText().toString().trim();
		if (code == null || code.isEmpty()) {
			confirmationCodeField.setError(Html.fromHtml("<font color='red'>Enter confirmation code</font>"));
			confirmationCodeField.requestFocus();
			return;
		}
		// The code goes with the email from the earlier login or register attempt; with no email
		// nothing is sent and no dialog appears.
		if (email != null) {
			progressDialog.setMessage("Confirming account...");
			progressDialog.show();
			authService.confirmAccount(email, code);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		// The Facebook and terms checks are separate from the id-based chain below, so a click on
		// either view still falls through to it.
		if (v == facebookLoginButton) {
			if (!ConnectivityUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
				return;
			}
			progressDialog.setMessage("Connecting with facebook...");
			progressDialog.show();
			
		} else if (v == termsView) {
			if (!ConnectivityUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
				return;
			}
			
		}
		// The Google button is matched by id and launches sign-in with request code 12345, which
		// onActivityResult checks for. The tab views then switch forms.
		if (v.getId() == R.id.btn_login_gmail) {
			
			if (!ConnectivityUtils.isNetworkAvailable(context)) {
				Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if (googleSignInClient != null) {
				startActivityForResult(googleSignInClient.getSignInIntent(), 12345);
				
			} else {
				Toast.makeText(context, "Google client id not found", Toast.LENGTH_SHORT).show();
			}
			
		} else if (v == loginTabView) {
			showLoginForm();
		} else if (v == registerTabView) {
			showRegisterForm();
		}
	}
	
	/**
	 * GoogleApiClient connection callback; each connection starts a new GoogleTokenTask.
	 */
	@Override
	public void onConnected(Bundle bundle) {
		new GoogleTokenTask().execute();
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Stored only; nothing shown here reads it.
		connectionResult = result;
	}
	
	@Override
	public void onConnectionSuspended(int cause) {
		
	}
	
	public void onLoginClick(View view) {
		
		// This local email shadows the field. The field is assigned only after every check passes,
		// so a rejected attempt keeps the previous value.
		String email = emailField.getText().toString().trim();
		String pwd = passwordField.getText().toString().trim();
		
		// The email check comes first, so with both inputs bad only the email error shows.
		if (!AuthPresenter.isValidEmail(email)) {
			emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
			emailField.requestFocus();
			return;
		}
		
		if (pwd == null || pwd.isEmpty()) {
			passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
			passwordField.requestFocus();
			return;
		}
		
		if (!ConnectivityUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Dismisses any dialog still showing before it is reused with a new message.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		this.email = email;
		progressDialog.setMessage("Logging in...");
		progressDialog.show();
		authService.login(email, pwd);
		
	}
	
	public void onRegisterClick(View view) {
		
		String email = emailField.getText().toString().trim();
		String pwd = passwordField.getText().toString().trim();
		// Checks run in order email, password, repeat. With password "abc" and an empty repeat,
		// the mismatch test decides and the message is "Passwords must match".
		String repwd = repasswordField.getText().toString().trim();
		
		if (!AuthPresenter.isValidEmail(email)) {
			emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
			emailField.requestFocus();
			return;
		}
		
		if (pwd == null || pwd.isEmpty()) {
			passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
			passwordField.requestFocus();
			return;
		}
		
		if (repwd == null || repwd.isEmpty() || !repwd.equals(pwd)) {
			String errorMsg = !repwd.equals(pwd) ? "Passwords must match" : "Confirm password";
			repasswordField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
			repasswordField.requestFocus();
			return;
		}
		
		if (!ConnectivityUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		this.email = email;
		progressDialog.setMessage("Logging in...");
		progressDialog.show();
		// Sends both passwords; the dialog reuses the "Logging in..." text.
		authService.register(email, pwd, repwd);
		
	}
	
	@Override
	public void onBackPressed() {
		// Dismisses the dialog before the default back handling finishes the activity.
		dismissProgressDialog();
		super.onBackPressed();
	}
	
	/**
	 * Opens ForgotPasswordActivity as a new screen rather than a dialog, and only when the network
	 * is available.
	 */
	public void showForgotPwdDialog(View view) {
		
		if (!ConnectivityUtils.isNetworkAvailable(self)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		
		startActivity(new Intent(this, ForgotPasswordActivity.class));
		
	}
}
