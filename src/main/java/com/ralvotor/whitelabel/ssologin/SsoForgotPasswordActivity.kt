/*
 * Runs a two-step password reset screen over an SSO service. The user first submits an email or
 * mobile number; if the server confirms, the same layout switches to an OTP form with new-password
 * fields; a confirmed update then switches to a success view with a login button. requestPassword
 * and updatePassword validate input, hide their buttons, show the progress bar and call SsoClient.
 * SsoClient reports back through onSuccess and onFailure, which use the request tag to pick a
 * handler. The identifier accepted in the first step is kept in a field because the second request
 * needs it.
 */
package com.ralvotor.whitelabel.ssologin

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Html
import android.text.InputFilter
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar

import app.logging.DebugLog
import app.network.monitor.ConnectivityUtils
import com.ralvotor.whitelabel.dainikprabhat.R.id as ViewIds

import com.android.volley.VolleyError
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import com.ralvotor.whitelabel.commonActivites.BaseActivity
import com.ralvotor.whitelabel.dainikprabhat.R
import com.ralvotor.whitelabel.entity.AppConfiguration
import com.ralvotor.whitelabel.entity.SsoFields
import com.ralvotor.whitelabel.entity.designConfigs.SsoLogin

import org.json.JSONObject

import java.util.regex.Pattern

class SsoForgotPasswordActivity : BaseActivity(), SsoClient.SsoCallback
{

    // Set to this activity in setupViews; every Toast and connectivity check in the class uses it,
    // so no method that uses it may run before setupViews.
    private lateinit var context: Context

    private lateinit var emailView: TextView
    private lateinit var passwordView: TextView
    private lateinit var repasswordView: TextView

    private lateinit var codeField: EditText
    private lateinit var codeMessageView: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var submitButton: Button
    private lateinit var submitCodeButton: Button
    private lateinit var resendOtpButton: Button
    // Sends both network requests and styles buttons; this activity is also its callback, so
    // results come back through onSuccess and onFailure.
    private lateinit var ssoLoginHelper: SsoClient
    private var ssoLogin: SsoLogin? = null
    // Source value sent with both requests. It stays empty unless the design config enables SSO.
    private var ssoSource = ""
    private val tag = SsoForgotPasswordActivity::class.java.simpleName
    // This flag and validateEmail are reloaded from the userName field config on every
    // requestPassword call; the initial values are only used before the first call.
    private var validateMobile = false
    private var validateEmail = true

    private var forgotPasswordOtpFields: SsoFields? = null

    private var forgotPasswordFields: SsoFields? = null

    // The trimmed identifier accepted by requestPassword. updatePassword refuses to send while it
    // is empty, so the OTP step cannot be submitted before a first request has passed validation.
    private var email = ""


    // Reads the SSO design config, binds the views and applies OTP field settings. Both onCreate
    // and showEmailForm depend on the fields it sets.
    private fun setupViews()
    {
        context = this
        ssoLoginHelper = SsoClient(this, this)
        val configuration = AppConfiguration.getInstance(context)
        val design = configuration.design
        ssoLogin = design.ssoLogin

        // ssoSource is filled only when SSO is enabled; otherwise both requests are sent with an
        // empty source.
        if (ssoLogin != null)
        {
            if (ssoLogin!!.isSsoEnable!!)
            {
                ssoSource = ssoLogin!!.ssoSource!!
            }
        }
        // Any missing link in the config chain throws at a !! and is caught here, which leaves
        // forgotPasswordFields null. The form code below reads it only through safe calls.
        try
        {
            forgotPasswordFields =
                    ssoLogin!!.formConfig!!.forgotPasswordConfig!!.forgotPasswordFields
        }
        catch (_: Exception)
        {
        }
        try
        {
            forgotPasswordOtpFields =
                    ssoLogin!!.formConfig!!.forgotPasswordOtpConfig!!.forgotPasswordOtpFields
        }
        catch (_: Exception)
        {
        }
        setupToolbar()
        emailView = findViewById(R.id.et_email)
        codeField = findViewById(R.id.et_code)
        passwordView = findViewById(R.id.et_password)
        repasswordView = findViewById(R.id.et_repassword)
        progressBar = findViewById(R.id.pbProgressFull)
        submitButton = findViewById(R.id.btn_submit)
        submitCodeButton = findViewById(R.id.btn_submit_code)
        codeMessageView = findViewById(R.id.tv_code_message)
        resendOtpButton = findViewById(R.id.btn_resend_otp)
        // The OTP input is capped at otp.length characters. For example, 6 limits entry to six
        // characters; 0 leaves the field without a filter.
        forgotPasswordOtpFields?.let {
            val maxLength: Int = it.otp.length
            val FilterArray = arrayOfNulls<InputFilter>(1)
            FilterArray[0] = InputFilter.LengthFilter(maxLength)
            if (it.otp.length > 0)
            {
                codeField.filters = FilterArray
            }
        }
        forgotPasswordOtpFields?.let {
            it.resendOtp?.label?.let {
                resendOtpButton.text = it
            }
        }
        // Styled even when the OTP config is absent, in which case SsoClient receives null
        // colours.
        ssoLoginHelper.styleButton(
            resendOtpButton,
            forgotPasswordOtpFields?.resendOtp?.backgroundColor,
            forgotPasswordOtpFields?.resendOtp?.textColor
        )

    }

    // Shows the server's "msg" as both a Toast and a Snackbar. A null error object falls back to a
    // generic message, which onFailure and null responses also use.
    private fun showError(error: JSONObject?)
    {
        if (error != null)
        {
            DebugLog.error(tag, "error- " + error.toString())
            // optString returns an empty string when "msg" is missing, so an error object without
            // it shows a blank message.
            val msg = error.optString("msg")
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show()
        }
        else
        {
            Toast.makeText(context, "Some thing went wrong", Toast.LENGTH_LONG).show()
            Snackbar.make(
                findViewById(android.R.id.content),
                "Some thing went wrong",
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    // Handles the "data" object of a successful update. Only "verification" equal to true leads to
    // the success screen; false, missing or null brings back the code and resend buttons so the
    // user can retry.
    private fun handleVerificationResponse(response: JSONObject?)
    {
        val isSuccess = response?.optBoolean("verification")
        val msg = response?.optString("msg")

        DebugLog.error(
            SsoLoginActivity::class.java.simpleName,
            "msg- $msg"
        )
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        if (msg != null)
        {
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show()
        }
        if (isSuccess == true)
        {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
            showSuccessScreen()
        }
        else
        {
            submitCodeButton.visibility = View.VISIBLE
            resendOtpButton.visibility = View.VISIBLE
        }
    }

    // Unwraps the response to the reset request. A missing "status" counts as false. Only a true
    // status with a "data" object continues to handleRequestResponse; anything else shows the
    // "error" object, or the generic message, and restores the email input and submit button.
    private fun handleRequestPasswordResponse(response: JSONObject?)
    {
        if (response != null)
        {
            DebugLog.error(
                SsoLoginActivity::class.java.simpleName,
                "response- " + response.toString()
            )
            val status: Boolean
            status = if (response.has("status"))
            {
                response.getBoolean("status")
            }
            else
            {
                false
            }
            if (status && response.optJSONObject("data") != null)
            {
                handleRequestResponse(response.optJSONObject("data"))
            }
            else
            {
                var error: JSONObject? = null
                if (response.has("error"))
                {
                    error = response.optJSONObject("error")
                }

                showError(error)
                emailView.visibility = View.VISIBLE
                submitButton.visibility = View.VISIBLE
            }
        }
        else
        {
            showError(null)
        }

    }


    // Receives the inner "data" object. Its "msg" is shown whatever the outcome.
    private fun handleRequestResponse(response: JSONObject?)
    {
        val isSuccess = response?.optBoolean("verification")
        val msg = response?.optString("msg")

        DebugLog.error(
            SsoLoginActivity::class.java.simpleName,
            "msg- $msg"
        )
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        if (msg != null)
        {
            Snackbar.make(findViewById(android.R.id.content), msg, Snackbar.LENGTH_LONG).show()
        }
        // The OTP form opens only when "verification" is true. Otherwise the message is shown
        // and the email form stays with its submit button available again.
        if (isSuccess == true)
        {
            showOtpForm()
        }
        else
        {
            submitButton.visibility = View.VISIBLE
        }
    }

    // Same envelope rules as handleRequestPasswordResponse, but for the update request. On failure
    // it restores the code and resend buttons that updatePassword hid.
    private fun handleUpdateResponse(response: JSONObject?)
    {
        if (response != null)
        {
            DebugLog.error(
                SsoLoginActivity::class.java.simpleName,
                "response- $response"
            )
            val status: Boolean
            status = if (response.has("status"))
            {
                response.getBoolean("status")
            }
            else
            {
                false
            }
            if (status && response.optJSONObject("data") != null)
            {
                handleVerificationResponse(response.optJSONObject("data"))
            }
            else
            {
                var error: JSONObject? = null
                if (response.has("error"))
                {
                    error = response.optJSONObject("error")
                }
                showError(error)
                submitCodeButton.visibility = View.VISIBLE
                resendOtpButton.visibility = View.VISIBLE
            }
        }
        else
        {
            showError(null)
        }
    }

    // Final step: hides every form view and shows the success image, title, message and login
    // button.
    private fun showSuccessScreen()
    {

        findViewById<TextView>(ViewIds.letsStartedTV).visibility = View.GONE
        findViewById<TextView>(ViewIds.tagLineTV).visibility = View.GONE
        findViewById<ImageView>(ViewIds.otpVerificationIV).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.loginIdTIL).visibility = View.GONE
        submitButton.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.otpTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.newPasswordTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.confirmPasswordTIL).visibility = View.GONE
        submitCodeButton.visibility = View.GONE
        findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.GONE

        findViewById<ImageView>(ViewIds.nofile).visibility = View.VISIBLE

        findViewById<TextView>(ViewIds.resetpasswordSuccessTitle).visibility = View.VISIBLE
        findViewById<TextView>(ViewIds.resetpasswordSuccessMessage).visibility = View.VISIBLE

        val loginButton = findViewById<Button>(ViewIds.loginButton)
        loginButton.visibility = View.VISIBLE

        // Opens the login screen and finishes this activity, so going back does not return to the
        // finished reset form.
        loginButton.setOnClickListener(object : View.OnClickListener
        {
            override fun onClick(v: View)
            {
                startActivity(Intent(this@SsoForgotPasswordActivity, SsoLoginActivity::class.java))
                finish()
            }
        })

    }

    // Initial state set from onCreate. Only the identifier field and submit button are visible;
    // the hint comes from the userName label, and the colours come from the forgotPasswordFields
    // signupButton settings.
    private fun showEmailForm()
    {
        progressBar.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.loginIdTIL).visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.loginIdTIL).isEnabled = true
        submitButton.visibility = View.VISIBLE

        findViewById<TextInputLayout>(ViewIds.otpTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.newPasswordTIL).visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.confirmPasswordTIL).visibility = View.GONE
        codeMessageView.visibility = View.GONE
        submitCodeButton.visibility = View.GONE
        resendOtpButton.visibility = View.GONE
        findViewById<TextInputLayout>(ViewIds.loginIdTIL).hint =
                forgotPasswordFields?.userName?.label
        ssoLoginHelper.styleButton(
            submitButton,
            forgotPasswordFields?.signupButton?.backgroundColor,
            forgotPasswordFields?.signupButton?.textColor
        )

    }

    private fun showOtpForm()
    {
        // The identifier field stays visible but disabled, so the user cannot edit the address
        // that the stored email field will send.
        findViewById<TextInputLayout>(ViewIds.loginIdTIL).isEnabled = false
        findViewById<TextInputLayout>(ViewIds.otpTIL).visibility = View.VISIBLE
        progressBar.visibility = View.GONE
        submitButton.visibility = View.GONE
        findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.VISIBLE
        submitCodeButton.visibility = View.VISIBLE
        findViewById<ImageView>(ViewIds.otpVerificationIV).visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.newPasswordTIL).visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.confirmPasswordTIL).visibility = View.VISIBLE
        findViewById<TextInputLayout>(ViewIds.otpTIL).hint =
                forgotPasswordOtpFields?.otp?.label
        // The title and tag line come from the OTP config when they are non-empty; otherwise
        // string resources are used. If the config chain is null, the texts are left unchanged.
        ssoLogin?.let {
            it.formConfig?.let {
                it.forgotPasswordOtpConfig?.let {
                    if (it.title != null && it.title?.length!! > 0)
                    {
                        findViewById<TextView>(ViewIds.letsStartedTV).text = it.title
                    }
                    else
                    {
                        findViewById<TextView>(ViewIds.letsStartedTV).text =
                                getString(R.string.verify)
                    }

                    if (it.message != null && it.message?.length!! > 0)
                    {
                        findViewById<TextView>(ViewIds.tagLineTV).text = it.message
                    }
                    else
                    {
                        findViewById<TextView>(ViewIds.tagLineTV).text =
                                getString(R.string.enter_otp_screen_tagline)
                    }
                }
            }
        }
        // The resend text was made visible above; this hides it again when resendOtp.isStatus is
        // false. Without OTP fields it stays visible.
        forgotPasswordOtpFields?.let {
            if (it.resendOtp.isStatus)
            {
                findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.VISIBLE
            }
            else
            {

                findViewById<TextView>(ViewIds.resentOtpTV).visibility = View.GONE
            }

        }
        ssoLoginHelper.styleButton(
            submitCodeButton,
            forgotPasswordOtpFields?.signupButton?.backgroundColor,
            forgotPasswordOtpFields?.signupButton?.textColor
        )
    }

    private fun setupToolbar()
    {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Enables the up arrow that onOptionsItemSelected turns into a back press.
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    // Both request paths show the progress bar, so it is hidden here before the tag is checked. A
    // tag matching neither case only hides the bar.
    override fun onSuccess(json: JSONObject?, volleyTag: String?)
    {
        progressBar.visibility = View.GONE
        when (volleyTag)
        {
            "request.password.volley.tag" -> handleRequestPasswordResponse(json)
            "update.password.volley.tag" -> handleUpdateResponse(json)
        }
    }


    // Any network failure shows the generic message, then restores the controls that the failed
    // request had hidden, chosen by its tag.
    override fun onFailure(error: VolleyError?, volleyTag: String?)
    {
        progressBar.visibility = View.GONE
        showError(null)
        when (volleyTag)
        {
            "request.password.volley.tag" ->
            {
                emailView.visibility = View.VISIBLE
                submitButton.visibility = View.VISIBLE
            }
            "update.password.volley.tag" ->
            {
                submitCodeButton.visibility = View.VISIBLE
                resendOtpButton.visibility = View.VISIBLE
            }
        }
    }

    // The View argument is unused; the method only closes the screen.
    fun cancel(v: View)
    {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sso_forgot_password)
        setupViews()
        showEmailForm()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        val id = item.itemId
        if (id == android.R.id.home)
        {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    // First step. Checks connectivity, requires a non-empty identifier, validates it against the
    // configured rules, then sends the reset request.
    fun requestPassword(v: View)
    {
        if(!ConnectivityUtils.isNetworkAvailable(context))
        {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show()
            return
        }
        email = emailView.text.toString().trim { it <= ' ' }
        if (email.isEmpty())
        {
            findViewById<TextInputLayout>(ViewIds.loginIdTIL).error =
                    Html.fromHtml("<font color='red'>Enter email</font>")
            findViewById<TextInputLayout>(ViewIds.loginIdTIL).requestFocus()
            return
        }
        else
        {
            // Both flags are read again on each call. With both set, either a valid email or a
            // valid phone passes. With one set, only that format passes. With neither set, any
            // non-empty input is sent.
            validateMobile = forgotPasswordFields?.userName?.shouldValidateMobile()!!
            validateEmail = forgotPasswordFields?.userName?.shouldValidateEmail()!!
            if (validateEmail && validateMobile)
            {
                if (!ssoLoginHelper.isValidEmail(email) && !ssoLoginHelper.isValidPhone(email))
                {
                    findViewById<TextInputLayout>(ViewIds.loginIdTIL).error =
                            Html.fromHtml("<font color='red'>Invalid email/mobile </font>")
                    findViewById<TextInputLayout>(ViewIds.loginIdTIL).requestFocus()
                    return
                }
            }
            else if (validateEmail)
            {
                if (!ssoLoginHelper.isValidEmail(email))
                {
                    findViewById<TextInputLayout>(ViewIds.loginIdTIL).error =
                            Html.fromHtml("<font color='red'>Invalid email </font>")
                    findViewById<TextInputLayout>(ViewIds.loginIdTIL).requestFocus()
                    return
                }
            }
            else if (validateMobile)
            {
                if (!ssoLoginHelper.isValidPhone(email))
                {
                    findViewById<TextInputLayout>(ViewIds.loginIdTIL).error =
                            Html.fromHtml("<font color='red'>Invalid mobile </font>")
                    findViewById<TextInputLayout>(ViewIds.loginIdTIL).requestFocus()
                    return
                }
            }
        }
        // Clears an earlier validation error before the request. Submit stays hidden until a
        // response or a failure brings it back.
        findViewById<TextInputLayout>(ViewIds.loginIdTIL).error = null
        submitButton.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        ssoLoginHelper.requestPasswordReset(email, ssoSource)

    }

    // Second step. It needs the stored identifier, a non-empty code, a password matching the
    // pattern and an identical confirmation. Checks run in that order and stop at the first
    // failure.
    fun updatePassword(v: View)
    {
        if(!ConnectivityUtils.isNetworkAvailable(context))
        {
            Toast.makeText(context, "No Network", Toast.LENGTH_SHORT).show()
            return
        }
        if (email.isEmpty())
        {
            Toast.makeText(context, "Please try later", Toast.LENGTH_SHORT).show()
            return
        }
        val code = codeField.text.toString().trim { it <= ' ' }
        val password = passwordView.text.toString().trim { it <= ' ' }
        val repassword = repasswordView.text.toString().trim { it <= ' ' }

        val minChars = forgotPasswordOtpFields?.password?.minCharacterPwd

        if (code.isEmpty())
        {
            codeField.error = Html.fromHtml("<font color='red'>Enter code</font>")
            codeField.requestFocus()
            return
        }
        else
        {
            // The pattern and its message come from the signup password config, not the OTP
            // config. Each falls back to a built-in default when empty or missing.
            val outpuPasswordRegex = ssoLogin?.formConfig?.signupConfig?.ssoFields?.password

            // The default requires 8 to 16 characters with at least one digit, one lowercase
            // letter, one uppercase letter, one listed symbol and no whitespace. "Abcdef1@"
            // passes; "abcdef1@" fails for lack of an uppercase letter.
            val regex =
                    outpuPasswordRegex?.regex?.takeIf { it.isNotEmpty() } ?: "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[@#\$*%^&\\-+=()])(?=\\S+\$).{8,16}\$"

            val error =
                outpuPasswordRegex?.errorMessage?.takeIf { it.isNotEmpty() } ?: "Use 8-16 characters with a mix of letters, one uppercase, numbers & special characters."

            val pattern = Pattern.compile(regex, Pattern.MULTILINE)
            val matcher = pattern.matcher(password)
            DebugLog.debug(tag, matcher.matches().toString())


            // matches() tests the whole password, not just a substring.
            if (!matcher.matches())
            {
                passwordView.error =
                        Html.fromHtml("<font color='red'>$error</font>")
                passwordView.requestFocus()
                return
            }
            else if (repassword.isEmpty() || repassword != password)
            {
                val error =
                        if (repassword != password) "Passwords must match" else "Enter password again"
                repasswordView.error =
                        Html.fromHtml("<font color='red'>$error</font>")
                repasswordView.requestFocus()
                return
            }
        }

        // Hides both OTP buttons so the request cannot be sent twice. handleUpdateResponse or
        // onFailure shows them again if the update does not succeed.
        submitCodeButton.visibility = View.GONE
        resendOtpButton.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
        ssoLoginHelper.updatePassword(email, code, password, ssoSource)

    }
}
