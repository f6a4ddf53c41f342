package com.android.rwconnectlib.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.auth.AuthPresenter;
import app.network.monitor.ConnectivityUtils;

import com.ralvotor.whitelabel.dainikprabhat.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-step password reset. The email form requests a code, then the code form submits the code
 * with the new password. The email from the first step is kept for the second.
 */
public class ForgotPasswordActivity extends AppCompatActivity {
	
	private TextView emailField;
	private TextView codeField;
	private TextView passwordField;
	private TextView repasswordField;
	private Button submitButton;
	private Button submitCodeButton;
	private ProgressBar progressBar;
	private Context context;
	private ForgotPasswordActivity self;
	private String email;
	private TextView codeMessageView;
	private AuthPresenter authService;
	
	private void bindViews() {
		emailField =        findViewById(R.id.et_email);
		codeField =         findViewById(R.id.et_code);
		passwordField =     findViewById(R.id.et_password);
		repasswordField =   findViewById(R.id.et_repassword);
		progressBar =       findViewById(R.id.pbProgressFull);
		submitButton =      findViewById(R.id.btn_submit);
		submitCodeButton =  findViewById(R.id.btn_submit_code);
		codeMessageView =   findViewById(R.id.tv_code_message);
		
	}
	
	/**
	 * Shows only the email step. The progress bar is hidden here, so every path back to this form
	 * also clears the spinner.
	 */
	private void showEmailForm() {
		progressBar.setVisibility(View.GONE);
		emailField.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		codeMessageView.setVisibility(View.GONE);
		codeField.setVisibility(View.GONE);
		passwordField.setVisibility(View.GONE);
		repasswordField.setVisibility(View.GONE);
		submitCodeButton.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the code, password and confirm fields and hides the email step.
	 */
	private void showCodeForm() {
		progressBar.setVisibility(View.GONE);
		emailField.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		codeMessageView.setVisibility(View.VISIBLE);
		codeField.setVisibility(View.VISIBLE);
		passwordField.setVisibility(View.VISIBLE);
		repasswordField.setVisibility(View.VISIBLE);
		submitCodeButton.setVisibility(View.VISIBLE);
		submitCodeButton.setFocusable(true);
	}
	
	/**
	 * Falls back to the email form so the user can ask for a code again. If the response is null,
	 * or it has no "message" string, the generic text is shown.
	 */
	public void onEmailRequestFailed(JSONObject response) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		showEmailForm();
		String errorMsg = "Please try later";
		if(response == null) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			errorMsg = response.getString("message");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	
	public void onCodeSent() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		showCodeForm();
	}
	
	/**
	 * Stays on the code form so the entered code and passwords are kept for a retry.
	 */
	public void onCodeRequestFailed(JSONObject response) {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		showCodeForm();
		String errorMsg = "Please try later";
		if(response == null) {
			Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			return;
		}
		try {
			errorMsg = response.getString("message");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * Shows a long toast, then finishes. The toast takes the application-independent context and
	 * so stays visible after the activity closes.
	 */
	public void onPasswordUpdated() {
		if (progressBar != null) {
			progressBar.setVisibility(View.GONE);
		}
		Toast.makeText(context, R.string.password_updated_text, Toast.LENGTH_LONG).show();
		showEmailForm();
		finish();
	}
	
	public void cancel(View view) {
		finish();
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
		
		// The context and self fields must be set before any handler uses them, because they are
		// only assigned here.
		super.onCreate(savedInstanceState);
		
		context = this;
		self = this;
		
		// bindViews must run after setContentView, or findViewById returns null for every field.
		setContentView(R.layout.forgot_password);
		
		bindViews();
		
		authService = new AuthPresenter(this);
		
		// The screen always starts on the email step, even when the activity is recreated.
		showEmailForm();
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
	}
	
	/**
	 * The network is checked before input, so no field errors are shown while offline. The email
	 * is stored in the field that updatePassword depends on later.
	 */
	public void requestPassword(View view) {
		
		if (!ConnectivityUtils.isNetworkAvailable(self)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		
		this.email = emailField.getText().toString().trim();
		
		if (email == null || email.isEmpty()) {
			emailField.setError(Html.fromHtml("<font color='red'>Enter email</font>"));
			emailField.requestFocus();
			return;
		}
		
		if (!AuthPresenter.isValidEmail(email)) {
			emailField.setError(Html.fromHtml("<font color='red'>Invalid email</font>"));
			emailField.requestFocus();
			return;
		}
		
		// Hiding the submit button stops a second request while one is pending. The button comes
		// back when a callback calls a show method.
		submitButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		authService.requestPasswordReset(email);
	}
	
	/**
	 * This needs an email saved by requestPassword. Without one, the user gets a generic toast
	 * instead of being sent back to the email step.
	 */
	public void updatePassword(View view) {
		
		if (!ConnectivityUtils.isNetworkAvailable(self)) {
			Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (email == null || email.isEmpty()) {
			Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String code = codeField.getText().toString().trim();
		String pwd = passwordField.getText().toString().trim();
		String repwd = repasswordField.getText().toString().trim();
		
		if (code == null || code.isEmpty()) {
			codeField.setError(Html.fromHtml("<font color='red'>Enter code</font>"));
			codeField.requestFocus();
			return;
		}
		
		if (pwd == null || pwd.isEmpty()) {
			passwordField.setError(Html.fromHtml("<font color='red'>Enter password</font>"));
			passwordField.requestFocus();
			return;
		}
		
		// When repwd is empty it differs from a non-empty pwd, so the "Passwords must match"
		// message wins and "Enter password again" is never shown. Both values come from trim(), so
		// they are never null.
		if (repwd == null || repwd.isEmpty() || !repwd.equals(pwd)) {
			String errorMsg = !repwd.equals(pwd) ? "Passwords must match" : "Enter password again";
			repasswordField.setError(Html.fromHtml("<font color='red'>" + errorMsg + "</font>"));
			repasswordField.requestFocus();
			return;
		}
		
		submitCodeButton.setVisibility(View.GONE);
		progressBar.setVisibility(View.VISIBLE);
		authService.updatePassword(email, code, pwd);
		
	}
	
}
